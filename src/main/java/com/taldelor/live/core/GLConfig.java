/*
 * Holds process-wide SDK settings and lazily fetches three server values, each cached in a static
 * field: the API route, an app auth token and a server URL. The fetches chain: getServerUrl may
 * call getAppToken, which first calls getRouteConfig. Each step submits a request to the shared
 * TaskManager and continues in that request's ApiCallback. appkey must be set through
 * GLCore.registerApp before the route or token requests are built.
 */
package com.taldelor.live.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taldelor.live.core.api.request.AuthTokenRequest;
import com.taldelor.live.core.api.request.RouteRequest;
import com.taldelor.live.core.api.request.ServerUrlRequest;
import com.taldelor.live.core.api.response.AuthTokenResponse;
import com.taldelor.live.core.api.response.RouteResponse;
import com.taldelor.live.core.api.response.ServerUrlResponse;
import com.taldelor.live.core.task.TaskManager;
import com.taldelor.live.core.model.AuthToken;
import com.taldelor.live.core.model.ServerUrl;

public class GLConfig {

    public static String appkey;
    public static String companyId;
    public static String accessSecret;

    /**
     * Starts non-empty, so getRouteConfig answers from it at once and sends a RouteRequest only if
     * the field is empty.
     */
    private static String apiUrl = "http://api.live-service.example/";
    private static ServerUrl serverUrl;

    /**
     * Server time from the last setCurrentTimeMills call; 0 means no sync has happened yet.
     */
    private static long systemTimeMills;
    private static long localTimeMills;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static TaskManager requestExecutor = new TaskManager();

    /**
     * Posts to the main looper, so callers always get results on the main thread after the current
     * call returns, even for cached values; a null callback is skipped.
     */
    @SuppressWarnings("unchecked")
    private static void notifyCallback(final Callback callback, final Object obj, final int status) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCallback(obj, status);
                }
            });
        }
    }

    private static AuthToken authToken;

    /**
     * Returns the cached token if it exists and is not expired; otherwise resolves the route
     * first, then requests a new token with appkey.
     */
    public static void getAppToken(final Callback<AuthToken> callback) {
        if (authToken == null || authToken.isExpired()) {
            // A placeholder with user status -1 is stored before any request, so a call made while
            // this one is pending finds a non-null token and goes to isExpired instead of starting
            // a second request; it is cleared if the route lookup fails.
            authToken = new AuthToken();
            authToken.setUserStatus(-1);
            getRouteConfig(new Callback<String>() {
                @Override
                public void onCallback(String obj, int status) {
                    if (status != 200) {
                        authToken = null;
                        notifyCallback(callback, null, status);
                    } else {
                        AuthTokenRequest request = new AuthTokenRequest(appkey);
                        request.setCallback(new ApiCallback<AuthTokenResponse>() {
                            @Override
                            public void onCallback(AuthTokenResponse response) {
                                authToken = response.getAuthToken();
                                notifyCallback(callback, authToken,
                                        response.getStatus());
                            }
                        });
                        requestExecutor.submit(request, new AuthTokenResponse());
                    }
                }
            });
        } else {
            notifyCallback(callback, authToken, 200);
        }
    }

    public static String getApiUrl() {
        return apiUrl;
    }

    public static AuthToken getAuthToken() {
        return authToken;
    }

    /**
     * 获取本地时间和服务器时间同步后的时间
     *
     * @return 同步后的时间; 如果和服务器时间还未同步, 返回本地时间
     */
    public static long getCurrentTImeMills() {
        // Example: synced to server time 1,000,000 when the local clock read 900,000; at local
        // 900,500 this returns 1,000,500. A server time of exactly 0 counts as unsynced.
        if (systemTimeMills == 0) {
            return System.currentTimeMillis();
        } else {
            return systemTimeMills
                    + (System.currentTimeMillis() - localTimeMills);
        }
    }

    public static void getRouteConfig(final Callback<String> callback) {
        if (!TextUtils.isEmpty(apiUrl)) {
            notifyCallback(callback, apiUrl, 200);
        } else {
            RouteRequest routeRequest = new RouteRequest(appkey);
            routeRequest.setCallback(new ApiCallback<RouteResponse>() {
                @Override
                public void onCallback(RouteResponse response) {
                    int status = response.getStatus();
                    if (status == 200) {
                        // On a failed lookup the stored URL is kept, and the callback gets it with
                        // the failing status.
                        apiUrl = response.getApiUrl();
                    }
                    notifyCallback(callback, apiUrl, status);
                }
            });
            requestExecutor.submit(routeRequest, new RouteResponse());
        }
    }

    public static ServerUrl getServerUrl() {
        return serverUrl;
    }

    public static void getServerUrl(GLRoomSession session,
            final Callback<ServerUrl> callback) {
        // Without a session that has passed auth, the request uses the app token from getAppToken.
        if (serverUrl != null) {
            notifyCallback(callback, serverUrl, 200);
        } else {
            final ServerUrlRequest request = new ServerUrlRequest();
            if (null == session || !session.isValid()) {
                getAppToken(new Callback<AuthToken>() {
                    @Override
                    public void onCallback(AuthToken obj, int status) {
                        if (status != 200) {
                            notifyCallback(callback, null, status);
                        } else {
                            request.setAuthToken(obj.getAccessToken());
                            requestServerUrl(request, callback);
                        }
                    }
                });
            } else {
                request.setAuthToken(session.getAuthToken().getAccessToken());
                requestServerUrl(request, callback);
            }

        }
    }

    public static void setCurrentTimeMills(long systemTime) {
        GLConfig.systemTimeMills = systemTime;
        // The local clock is read here, so any delay between receiving the server time and this
        // call shows up as drift.
        GLConfig.localTimeMills = System.currentTimeMillis();
    }

    /**
     * @Title: requestServerUrl
     * @Description: 向服务器获取服务地址
     * @param request
     * @param callback
     * @return: void
     */
    private static void requestServerUrl(ServerUrlRequest request,
            final Callback<ServerUrl> callback) {
        request.setCallback(new ApiCallback<ServerUrlResponse>() {
            @Override
            public void onCallback(ServerUrlResponse response) {
                // The cache takes whatever the response carries, so a null URL makes the next
                // getServerUrl fetch again.
                serverUrl = response.getServerUrl();
                notifyCallback(callback, serverUrl, response.getStatus());
            }
        });
        requestExecutor.submit(request, new ServerUrlResponse());
    }

    public static final boolean ENABLE_VERIFY = true;
    public static final boolean ENABLE_URL_MODE = true;

    /**
     * status is the response code; 200 is the only value treated as success here, and obj is null
     * when an earlier step fails.
     */
    public interface Callback<T> {
        void onCallback(T obj, int status);
    }

}
