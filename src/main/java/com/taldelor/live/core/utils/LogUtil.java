/*
 * Holds one process-wide flag, false until enableLog sets it.
 */
package com.taldelor.live.core.utils;

public final class LogUtil {

    private static boolean enabled;

    public static void enableLog(boolean enable) {
        enabled = enable;
    }
}
