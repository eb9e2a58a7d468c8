/*
 * Maps an integer status code to a live state: 0 is stopped, 1 is live, and any other value is
 * unknown.
 */
package com.taldelor.live.core.model;

public enum LiveStatus {
    /**
     * 直播停止
     */
    STOP,
    /**
     * 正在直播
     */
    LIVING,

    UNKOWN;

    public static LiveStatus getLiveStatus(int status) {
        switch (status) {
            case 0:
                return STOP;
            case 1:
                return LIVING;
            default:
                return UNKOWN;
        }
    }
}
