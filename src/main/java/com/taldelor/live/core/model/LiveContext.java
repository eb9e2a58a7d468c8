/*
 * Holds a room's live state as four int fields: recording status, play user count, a virtual play
 * user count and a stop type, each 0 until set. Only recording status and play user count can be
 * read back; a freshly authenticated room answers 0 for both in the module test.
 */
package com.taldelor.live.core.model;

public class LiveContext {
    private int recordingStatus;
    private int playUserCount;
    private int virPlayUserCount;
    private int stopType;

    public int getPlayUserCount() {
        return playUserCount;
    }

    public int getRecordingStatus() {
        return recordingStatus;
    }

    public void setPlayUserCount(int playUserCount) {
        this.playUserCount = playUserCount;
    }

    public void setRecordingStatus(int recordingStatus) {
        this.recordingStatus = recordingStatus;
    }

    public void setStopType(int stopType) {
        this.stopType = stopType;
    }

    public void setVirPlayUserCount(int virPlayUserCount) {
        this.virPlayUserCount = virPlayUserCount;
    }
}
