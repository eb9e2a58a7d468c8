/*
 * Holds the one RoomApi, created when the class loads and shared by every caller.
 */
package com.taldelor.live.core;

public class RoomApiProvider {

    private static final RoomApi instance = new RoomApi();

    public static RoomApi getInstance() {
        return instance;
    }
}
