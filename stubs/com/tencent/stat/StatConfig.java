/*
 * Stand-in for the MTA SDK 3.4.7 (com.tencent.stat): keeps the configuration it is given. No
 * online configuration exists here, so a custom property is always its default.
 */
package com.tencent.stat;

import android.content.Context;

/**
 * Setters only assign static fields and ignore their Context argument; nothing shown here reads
 * these fields, so in this stub no setting changes behaviour.
 */
public class StatConfig {
    static String appKey;
    static String installChannel;
    static StatReportStrategy strategy = StatReportStrategy.APP_LAUNCH;
    static boolean smartReporting;
    static int maxStoreEventCount = 1024;
    static int maxBatchReportCount = 30;
    static int maxSendRetryCount = 3;
    static int sendPeriodMinutes = 1440;
    static int maxParallelTimmingEvents = 1024;
    static int maxReportEventLength = 4096;
    static boolean debug;

    public static void setAppKey(Context context, String key) {
        appKey = key;
    }

    public static void setInstallChannel(Context context, String channel) {
        installChannel = channel;
    }

    public static void setStatSendStrategy(StatReportStrategy reportStrategy) {
        strategy = reportStrategy;
    }

    public static void setEnableSmartReporting(boolean enable) {
        smartReporting = enable;
    }

    public static void setMaxStoreEventCount(int count) {
        maxStoreEventCount = count;
    }

    public static void setMaxBatchReportCount(int count) {
        maxBatchReportCount = count;
    }

    public static void setMaxSendRetryCount(int count) {
        maxSendRetryCount = count;
    }

    public static void setSendPeriodMinutes(int minutes) {
        sendPeriodMinutes = minutes;
    }

    public static void setMaxParallelTimmingEvents(int count) {
        maxParallelTimmingEvents = count;
    }

    public static void setMaxReportEventLength(int length) {
        maxReportEventLength = length;
    }

    public static void setDebugEnable(boolean enable) {
        debug = enable;
    }

    public static String getCustomProperty(String key, String defaultValue) {
        return defaultValue;
    }
}
