/*
 * Converts between text and UTF-8 bytes, mapping null to empty in both directions, so neither
 * method ever returns null.
 */
package com.taldelor.live.core.utils;

import java.nio.charset.StandardCharsets;

public final class StringUtil {

    /**
     * Any non-null string is returned as is, and getBytes depends on this to avoid a null
     * receiver.
     */
    public static String escapeNull(String str) {
        return null == str ? "" : str;
    }

    /**
     * UTF-8 bytes of the text; null gives no bytes.
     */
    public static byte[] getBytes(String str) {
        // For example getBytes(null) has length 0, and getBytes("é") has length 2, since é takes
        // two bytes in UTF-8.
        return escapeNull(str).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The UTF-8 text of the bytes; null gives "".
     */
    public static String getString(byte[] data) {
        return null == data ? "" : new String(data, StandardCharsets.UTF_8);
    }
}
