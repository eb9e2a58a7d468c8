/*
 * Builds one user agent string when the class loads, from the Android release and the device
 * model, in the form TaldelorLiveSDK (Android release; model).
 */
package com.taldelor.live.core.utils;

import android.os.Build;

public final class UserAgentUtil {

    public static final String USER_AGENT = "TaldelorLiveSDK (Android " + Build.VERSION.RELEASE
            + "; " + Build.MODEL + ")";
}
