/*
 * Ways a live session stops; NORMAL travels as 0 and ABNORMAL as 1.
 */
package com.taldelor.live.core.model;

/**
 * 直播停止的方式, 以序号发送给服务器
 */
public enum LiveStopType {
    NORMAL,
    ABNORMAL
}
