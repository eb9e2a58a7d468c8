/*
 * Runs one JSON POST call as an ApiTask. executeSync first works out the URL, fetching the route
 * config and blocking if no API prefix is known yet. sendRequest then posts the subclass's
 * buildParams body and returns the response text or null, and the JsonResponse result parses that
 * text. notifyCallback finally posts the callback to the main thread. The result object must be
 * attached before execution, as TaskManager.submitOn does, and it must be a JsonResponse because
 * executeSync casts it.
 */
package com.taldelor.live.core.api.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taldelor.live.core.ApiCallback;
import com.taldelor.live.core.GLConfig;
import com.taldelor.live.core.GLRoomSession;
import com.taldelor.live.core.api.response.JsonResponse;
import com.taldelor.live.core.task.ApiResponse;
import com.taldelor.live.core.task.ApiTask;
import com.taldelor.live.core.utils.TaldelorLog;
import com.taldelor.live.core.utils.StringUtil;
import com.taldelor.live.core.utils.UserAgentUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public abstract class ApiRequest<T extends ApiResponse> extends ApiTask<T> {

    /**
     * A new connection is opened on each sendRequest and disconnected in that method's finally
     * block.
     */
    private HttpURLConnection connection;

    private static final String TAG = ApiRequest.class.getName();

    /**
     * Bound to the main looper, so the callback always runs on the main thread whatever thread
     * executes the task.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private String authToken;

    public ApiRequest() {
        // The URL starts null, so the first executeSync builds it from the configured prefix and
        // later runs reuse it.
        super(null);
    }

    private void notifyCallback() {
        // A cancelled future replaces whatever status parsing produced with -101, but the callback
        // is still posted.
        if (isCancelled()) {
            getResult().setStatus(-101);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The result is read when the runnable runs, not when it is posted, and exceptions
                // thrown by the callback are printed instead of propagating into the main looper.
                ApiCallback<T> callback = getCallback();
                if (null != callback) {
                    try {
                        callback.onCallback(getResult());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Subclasses fill the given empty object and return the body to send; an exception here makes
     * sendRequest return null.
     */
    protected abstract JSONObject buildParams(JSONObject jsonObject) throws Exception;

    public void setSession(GLRoomSession session) {
        // The previous token is kept when the session or its auth token is null.
        if (null != session && null != session.getAuthToken())
            setAuthToken(session.getAuthToken().getAccessToken());
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Returns the raw body on HTTP 200, or null on any exception or other status; streams and
     * connection are closed on every path.
     */
    private String sendRequest() {
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL(getUrl());
            // Assigned under this task's monitor, the same lock that submitOn and isCancelled
            // take.
            synchronized (this) {
                connection = (HttpURLConnection) url.openConnection();
                // Both timeouts are 30 * 1000 = 30000 ms.
                connection.setConnectTimeout(30 * 1000);
                connection.setReadTimeout(30 * 1000);
            }
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.addRequestProperty("Accept", "application/json");
            connection.addRequestProperty("Content-Type", "application/json");
            connection.addRequestProperty("User-Agent", UserAgentUtil.USER_AGENT);
            // The Authorization header is added only when a token has been set.
            if (null != authToken) {
                connection.addRequestProperty("Authorization", StringUtil.escapeNull(authToken));
            }
            connection.connect();
            os = connection.getOutputStream();
            JSONObject params = buildParams(new JSONObject());

            TaldelorLog.d(TAG, getUrl());
            TaldelorLog.d(TAG, "params: " + params.toString());

            byte[] buffer = StringUtil.getBytes(params.toString());
            os.write(buffer, 0, buffer.length);
            int code = connection.getResponseCode();
            // Any code other than 200 is turned into an exception, so the catch below returns null
            // without reading a body.
            if (200 != code) {
                TaldelorLog.d(TAG, "http failed: " + code);
                throw new NullPointerException();
            }
            is = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line terminators, so a multi-line body is joined into a single
            // string.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String response = builder.toString();
            TaldelorLog.d(TAG, "resp: " + response);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    protected abstract String getApiMethod();

    @Override
    public ApiResponse execute() {
        // Runs on the executor thread through TaskManager's TaskCallable and blocks that thread
        // until the response is parsed and the callback posted.
        return executeSync();
    }

    /**
     * Returns the same result object it mutates, and the callback is posted once on each path,
     * including the early -103 return.
     */
    public JsonResponse executeSync() {
        if (TextUtils.isEmpty(getUrl())) {
            final String apiUrl = GLConfig.getApiUrl();
            final Object lock = new Object();
            // Set under the lock, so a callback that comes before the wait is not missed.
            final boolean[] routed = new boolean[1];
            if (TextUtils.isEmpty(apiUrl)) {
                // Block until the route config has been fetched
                GLConfig.getRouteConfig(new GLConfig.Callback() {
                    @Override
                    public void onCallback(Object result, int code) {
                        synchronized (lock) {
                            routed[0] = true;
                            lock.notifyAll();
                        }
                    }
                });
                // Blocks this worker thread until the route config callback has run. An
                // interrupt ends the wait early and falls through to the prefix check.
                synchronized (lock) {
                    try {
                        while (!routed[0]) lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Read again after the wait, because the route callback does not carry the URL itself;
            // an interrupted wait also lands here.
            final String prefix = GLConfig.getApiUrl();
            if (TextUtils.isEmpty(prefix)) {
                getResult().setStatus(-103);
                notifyCallback();
                return (JsonResponse) getResult();
            }
            // A prefix P becomes P/GetVideoUrls for VideoUrlRequest, and setUrl keeps it for later
            // runs of this object.
            setUrl(prefix + "/" + getApiMethod());
        }
        // sendRequest's null on failure is still handed to parseResponse; any exception from
        // parsing sets status -102.
        try {
            ((JsonResponse) getResult()).parseResponse(sendRequest());
        } catch (Exception e) {
            e.printStackTrace();
            getResult().setStatus(-102);
        }

        notifyCallback();
        return (JsonResponse) getResult();
    }

}
