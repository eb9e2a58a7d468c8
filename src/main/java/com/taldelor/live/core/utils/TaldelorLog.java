/*
 * Routes SDK logging to logcat under one fixed tag and prefixes the caller's tag in brackets. init
 * switches debug, info and f output on or off here and in LogUtil, while errors and warnings
 * always print. startMethod and endMethod time a span.
 */
package com.taldelor.live.core.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;

public final class TaldelorLog {
    private static boolean enabled;

    private static final String TAG = "TaldelorLiveSDK";

    private static String formatMessage(String tag, String message) {
        return TextUtils.isEmpty(tag) ? message : "[" + tag + "]\t" + message;
    }

    public static void d(String tag, String message) {
        if (enabled) {
            Log.d(TAG, formatMessage(tag, message));
        }
    }

    public static void e(String tag, String message) {
        Log.e(TAG, formatMessage(tag, message));
    }

    /**
     * All callers share this value, so overlapping timings overwrite each other's start time.
     */
    private static long startTime;

    public static void startMethod() {
        startTime = System.currentTimeMillis();
    }

    public static void endMethod() {
        // The elapsed milliseconds print at error level, so they show even when logging is
        // disabled.
        Log.e("taldelor", System.currentTimeMillis() - startTime + "");
    }

    public static void f(String tag, String message) {
        if (enabled) {
            // This goes through d, so the tag is prefixed twice: f("Net", "x") prints
            // [TaldelorLiveSDK], a tab, [Net], a tab, then x.
            d(TAG, formatMessage(tag, message));
        }
    }

    public static void i(String tag, String message) {
        if (enabled) {
            Log.i(TAG, formatMessage(tag, message));
        }
    }

    static File logFile;
    static FileWriter logWriter;

    public static void init(boolean enabled) {
        TaldelorLog.enabled = enabled;
        LogUtil.enableLog(enabled);
    }

    public static void w(String tag, String message) {
        Log.w(TAG, formatMessage(tag, message));
    }
}
