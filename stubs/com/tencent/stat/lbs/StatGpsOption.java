/*
 * Stand-in for the MTA SDK 3.4.7 (com.tencent.stat.lbs): how often the GPS monitor asks for a
 * location.
 */
package com.tencent.stat.lbs;

public class StatGpsOption {
    long minTime;
    float minDistance;

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public void setMinDistance(float minDistance) {
        this.minDistance = minDistance;
    }
}
