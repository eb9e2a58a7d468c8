/*
 * Rewrites HTTP and RTMP URLs to go through a CDN node that an HTTP lookup resolves for each host,
 * and caches one node per host. init registers hosts, getCDNUrl serves a cached node at once or
 * starts a lookup, and a handler timer resolves every known host again each minute. The map is
 * shared between callers and the HTTP callbacks that fill it.
 */
package com.taldelor.live.core.utils;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NGBManager {
    /**
     * Maps each host to its resolved CDN node, where null marks a host that is registered but not
     * yet resolved.
     */
    private final Map<String, String> cdnUrls;

    private final OkHttpClient httpClient;

    private final Handler handler;

    /**
     * The instance is built when the class loads, so the Handler binds to the Looper of the thread
     * that first touches this class, and that thread must have a Looper.
     */
    private static final NGBManager instance = new NGBManager();

    private NGBManager() {
        cdnUrls = new HashMap<>();
        httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(2L, TimeUnit.SECONDS);
        httpClient.setReadTimeout(2L, TimeUnit.SECONDS);

        handler = new Handler();
        // 每60秒刷新全部CDN 地址
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        refreshAllCdnUrls();
                        // Reposting itself keeps the refresh running every 60 s, and the first run
                        // comes 60 s after construction.
                        handler.postDelayed(this, 60000L);
                    }
                },
                60000L);
    }

    private String buildCdnUrl(Uri uri, String cdnHost) {
        if (TextUtils.isEmpty(cdnHost)) {
            return uri.toString();
        }
        String scheme = uri.getScheme().toLowerCase();
        switch (scheme) {
            case "http":
            case "https":
                return String.format(
                        "%s://%s/%s%s?wsiphost=ipdb&%s",
                        scheme, cdnHost, uri.getHost(), uri.getPath(), StringUtil.escapeNull(uri.getQuery()));
            case "rtmp":
            case "rtmps":
                return String.format(
                        "%s://%s%s?wsiphost=ipdb&wsHost=%s&%s",
                        scheme, cdnHost, uri.getPath(), uri.getHost(), StringUtil.escapeNull(uri.getQuery()));
            default:
                return uri.toString();
        }
    }

    private void refreshAllCdnUrls() {
        for (final String host : cdnUrls.keySet()) {
            // With a null callback, the refresh only updates the cache.
            fetchCdnUrl(host, null);
        }
    }

    private void fetchCdnUrl(final String host, final CdnCallback callback) {
        if (TextUtils.isEmpty(host)) {
            if (callback != null) {
                callback.onCdnResult(host, null);
            }
            return;
        }
        Request req =
                new Request.Builder()
                        .url("http://sdkoptedge.chinanetcenter.com")
                        .header("WS_URL", host + "/")
                        .header("WS_RETIP_NUM", "1")
                        .header("WS_URL_TYPE", "1")
                        .build();

        httpClient.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Request httpRequest, final IOException e) {
                // The callback gets null here, so buildCdnUrl falls back to the original URL.
                if (callback != null) {
                    callback.onCdnResult(host, null);
                }
            }

            @Override
            public void onResponse(Response cdnResponse) throws IOException {
                // This runs on an OkHttp worker thread. Line breaks are stripped from the body
                // before it is cached as this host's node.
                String cdnHost = cdnResponse.body().string();
                cdnHost = cdnHost.replace("\n", "").replace("\r", "");
                cdnUrls.put(host, cdnHost);
                if (callback != null) {
                    callback.onCdnResult(host, cdnHost);
                }
            }
        });
    }

    interface CdnCallback {
        void onCdnResult(String rawHost, String cdnHost);
    }

    public static NGBManager getInstance() {
        return instance;
    }

    public void init(List<String> rawHosts) {
        if (rawHosts == null) {
            return;
        }
        for (String host : rawHosts) {
            // Registering a host again resets its cached node to null until the next lookup.
            cdnUrls.put(host, null);
        }
    }

    public void getCDNUrl(String url, final OnGetCDNUrlListener listener) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url cannot be empty");
        }
        final Uri uri = Uri.parse(url);
        // Hosts never passed to init are looked up too, and a successful lookup adds them to the
        // cache and the refresh cycle.
        final String cdnHost = cdnUrls.get(uri.getHost());
        if (!TextUtils.isEmpty(cdnHost)) {
            if (listener != null) {
                String cdnUrl = buildCdnUrl(uri, cdnHost);
                Log.d("CDN", "cdn url: " + cdnUrl);
                listener.onGetCDNUrl(cdnUrl);
            }
            return;
        }

        // On a cache miss the listener is called later from the HTTP callback thread, while a hit
        // calls it synchronously on the caller's thread.
        fetchCdnUrl(
                uri.getHost(),
                new CdnCallback() {
                    @Override
                    public void onCdnResult(String rawHost, String cdnHost) {
                        if (listener != null) {
                            String cdnUrl = buildCdnUrl(uri, cdnHost);
                            Log.d("CDN", "cdn url: " + cdnUrl);
                            listener.onGetCDNUrl(cdnUrl);
                        }
                    }
                });
    }

    public interface OnGetCDNUrlListener {
        void onGetCDNUrl(String url);
    }
}
