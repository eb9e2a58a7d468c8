/*
 * Provides URL and DNS helpers: one takes the host out of a URL, and the other resolves a host
 * through the native SDK and copies its JSON reply into a HostInfo.
 */
package com.taldelor.live.core.utils;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {
    public static String getDomainFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        // This is null for a URL without an authority part, such as a relative path.
        return uri.getHost();
    }

    public static HostInfo getHostInfo(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        try {
            String result = NativeSDK.getInstance().getAddrInfo(host);
            if (TextUtils.isEmpty(result)) {
                return null;
            }

            // Missing ip or canonname keys become empty strings through optString, and JSON that
            // cannot be parsed returns null.
            JSONObject jsonObject = new JSONObject(result);
            HostInfo hi = new HostInfo();
            hi.ip = jsonObject.optString("ip");
            // hostName repeats the queried host and is not read from the reply.
            hi.hostName = host;
            hi.canonicalName = jsonObject.optString("canonname");
            return hi;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static class HostInfo {
        public String ip;
        public String hostName;
        public String canonicalName;
    }
}
