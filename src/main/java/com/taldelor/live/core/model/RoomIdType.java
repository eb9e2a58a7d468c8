/*
 * Room id kinds; AuthTokenRequest sends TALDELOR as idType 0 and THIRD as 1.
 */
package com.taldelor.live.core.model;

public enum RoomIdType {
    TALDELOR,
    THIRD
}
