/*
 * Times loads (play, publish, socket connect and login) and reports them, along with player and
 * publisher figures, as JSON events. beginLoadTimeStatistic stores a start time under a key built
 * from type and URL. endLoadTimeStatistic turns that into an interval and posts the report to a
 * background handler thread. There, buildEventPayload adds device info, system time and a room id
 * or app key, and the event is wrapped in a JSON array and submitted through TaskManager.
 * sendPostMessage is a separate blocking HTTP fetch of server status that uses the static URL set
 * by the constructor, so a manager must be built before it is called.
 */
package com.taldelor.live.core.utils;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.taldelor.live.core.GLConfig;
import com.taldelor.live.core.GLRoomSession;
import com.taldelor.live.core.api.request.StatisticRequest;
import com.taldelor.live.core.api.response.BaseResponse;
import com.taldelor.live.core.task.TaskManager;
import com.taldelor.live.core.model.AuthToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticManager {

    /**
     * Load type codes prefix the keys in loadStartTimes and select the event name in
     * endLoadTimeStatistic. LOAD_TYPE_WEB_API has no case there, so it can be timed but is never
     * reported.
     */
    public static final int LOAD_TYPE_PLAY = 0;
    public static final int LOAD_TYPE_PUBLISH = 1;
    public static final int LOAD_TYPE_WEB_API = 2;
    public static final int LOAD_TYPE_SOCKET_CONNECT = 3;
    public static final int LOAD_TYPE_SOCKET_LOGIN = 4;
    /**
     * Static, yet assigned by every constructor; sendPostMessage reads it, so it stays null until
     * some StatisticManager has been created.
     */
    private static URL statisticUrl;
    private Handler handler;
    /**
     * Start times in epoch milliseconds, keyed by the string from buildLoadKey.
     */
    private Map<String, Long> loadStartTimes;
    private GLRoomSession roomSession;
    private TaskManager requestSender;
    /**
     * Filled once in the constructor, then the same object is attached to every event payload.
     */
    private JSONObject deviceInfo;
    private static String serverStatusUrl="http://203.0.113.10/GetServerStatus?token=YOUR_TOKEN&";

    public StatisticManager() {
        this(null);
    }

    public StatisticManager(GLRoomSession roomSession) {
        // Only the load-time reports from endLoadTimeStatistic are posted to this looper; the
        // other send methods build and submit on the caller's thread.
        HandlerThread thread = new HandlerThread("GLStatistic");
        thread.start();
        this.handler = new Handler(thread.getLooper());

        loadStartTimes = new HashMap<String, Long>();
        this.roomSession = roomSession;

        deviceInfo = new JSONObject();
        this.requestSender = new TaskManager();

        try {
            statisticUrl = new URL(serverStatusUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            // Spaces become underscores, so a model reported as "Pixel 7" is stored as "Pixel_7".
            deviceInfo.put("model", Build.MODEL.replace(" ", "_"));
            deviceInfo.put("system_name", "Android");
            deviceInfo.put("system_version", Build.VERSION.RELEASE);
            deviceInfo.put("manufacturer", Build.MANUFACTURER.replace(" ", "_"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String buildLoadKey(int loadType, String urlString) {
        return loadType + "_" + urlString;
    }

    /**
     * Copies the whole stream in 1 KB chunks and decodes only after the loop, so an IOException
     * midway returns "" rather than partial text; a null stream also yields "".
     */
    private static String readStream(InputStream is, String charset) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        String result = "";
        if (is != null) {
            try {
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                result = new String(bos.toByteArray(), charset);
                bos.flush();
                
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private JSONObject getDeviceInfo() {
        return deviceInfo;
    }

    private JSONObject buildLoadTimeData(String eventName, long loadTime, String urlString) {
        // host_ip holds the address NetworkUtil resolved for the host when it returns one,
        // otherwise the bare host name.
        String host = NetworkUtil.getDomainFromUrl(urlString);
        NetworkUtil.HostInfo hostInfo = NetworkUtil.getHostInfo(host);
        String ip = hostInfo != null ? hostInfo.ip : host;

        JSONObject dataJson = new JSONObject();
        try {
            // load_time and, below, system_time are written as strings, not numbers.
            dataJson.put("load_time", "" + loadTime);
            dataJson.put("host_ip", ip);
            dataJson.put("url", urlString);
        } catch (Exception e) {
            e.printStackTrace();
            // A null result passes through buildLoadTimeData to sendJsonObject, which sends
            // nothing for it.
            return null;
        }

        return buildEventPayload(eventName, dataJson);
    }

    private JSONObject buildEventPayload(String eventType, JSONObject dataJson) {

        JSONObject eventJson = new JSONObject();

        try {
            eventJson.put("event", eventType);

            eventJson.put("data", dataJson);

            eventJson.put("device_info", this.getDeviceInfo());

            eventJson.put("system_time", "" + System.currentTimeMillis());

            // Only one identifier is attached: the room id when a session is set, otherwise the
            // app key.
            if (roomSession != null) {
                eventJson.put("room_id", roomSession.getRoomId());
            } else {
                eventJson.put("app_key", GLConfig.appkey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return eventJson;
    }

    private void sendRequest(String eventJsonString) {
        final StatisticRequest request = new StatisticRequest(eventJsonString);
        final BaseResponse response = new BaseResponse();

        // With a session the request is submitted at once; otherwise it waits for the app token
        // callback and is not sent if that callback delivers a null token.
        if (roomSession != null) {
            request.setSession(roomSession);
            requestSender.submit(request, response);
        } else {
            // without a room session the request is authorized with the app token
            GLConfig.getAppToken(new GLConfig.Callback<AuthToken>() {
                @Override
                public void onCallback(AuthToken result, int errCode) {
                    if (result != null) {
                        request.setAuthToken(result.getAccessToken());
                        requestSender.submit(request, response);
                    }
                }
            });
        }
    }

    /**
     * The server always receives an array; single events arrive as one-element arrays.
     */
    private void sendJsonArray(JSONArray array) {
        sendRequest(array.toString());
    }

    private void sendJsonObject(JSONObject json) {
        if (json == null)
            return;

        JSONArray array = new JSONArray();
        array.put(json);

        sendJsonArray(array);
    }

    /**
     * Blocking GET to statisticUrl with a 2 second connect timeout. It returns the body decoded
     * with the given encoding only on HTTP 200; any other status or an IOException gives "". The
     * connection is disconnected in every case.
     */
    public static String sendPostMessage(String encoding) {

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection)statisticUrl.openConnection();
            connection.setConnectTimeout(2000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/application/json");
            connection.connect();
            if (connection.getResponseCode() == 200) {
                return readStream(connection.getInputStream(), encoding);
            }
        } catch (IOException e) {

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return "";

    }

    //play- 0 ,publish- 1
    public void beginLoadTimeStatistic(int loadType, String urlString) {
        String key = buildLoadKey(loadType, urlString);
        if (loadStartTimes.containsKey(key))
            return;

        long time = System.currentTimeMillis();

        loadStartTimes.put(key, time);
    }

    //play- 0 ,publish- 1
    public void cancelLoadTimeStatistic(int loadType, String urlString) {
        String key = buildLoadKey(loadType, urlString);

        loadStartTimes.remove(key);
    }

    //play- 0 ,publish- 1
    public long endLoadTimeStatistic(int loadType, final String urlString, boolean succeed) {
        String key = buildLoadKey(loadType, urlString);
        // Without a matching begin, nothing is sent and 0 is returned.
        if (!loadStartTimes.containsKey(key))
            return 0;

        // Begin at 1000 ms and a successful end at 1350 ms give 350; a failed load reports and
        // returns -1.
        final long interval = succeed ? (System.currentTimeMillis() - loadStartTimes.get(key)) : -1;

        String eventName = null;

        switch (loadType) {
            case LOAD_TYPE_PLAY:
                eventName = "play_video";
                break;

            case LOAD_TYPE_PUBLISH:
                eventName = "publish_video";
                break;

            case LOAD_TYPE_SOCKET_CONNECT:
                eventName = "socket_connect";
                break;

            case LOAD_TYPE_SOCKET_LOGIN:
                eventName = "socket_login";
                break;

            default:
                break;
        }

        // The interval is captured now while the send happens later on the handler thread; the key
        // below is removed whether or not an event name was found.
        if (eventName != null) {

            final String finalEventName = eventName;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendJsonObject(buildLoadTimeData(finalEventName, interval, urlString));
                }
            });

        }

        loadStartTimes.remove(key);

        return interval;
    }

    /**
     * bufferingCount goes out under the key buffer_size. If a put fails, the payload is still sent
     * with whatever keys were added before it.
     */
    public void sendPlayerStatistic(final long bps, final long delay, final long bufferingCount, final int interval) {
        JSONObject data = new JSONObject();
        try {
            data.put("bps", bps);
            data.put("delay", delay);
            data.put("buffer_size", bufferingCount);
            data.put("interval", interval);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendJsonObject(buildEventPayload("player_info", data));
    }

    /**
     * Same shape as the player event minus delay, sent as publisher_info.
     */
    public void sendPublisherStatistic(final long bps, final long bufferingCount,
                                       final int interval) {
        JSONObject data = new JSONObject();
        try {
            data.put("bps", bps);
            data.put("buffer_size", bufferingCount);
            data.put("interval", interval);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJsonObject(buildEventPayload("publisher_info", data));
    }
    //获取当前服务器的状态
    public String sendPublisherStatus() {
        // Runs the network call on the caller's thread and decodes the reply as UTF-8.
        return sendPostMessage("utf-8");
    }

    /**
     * Events built after this carry the room id and use session auth instead of the app key and
     * app token.
     */
    public void setRoomSession(GLRoomSession roomSession) {
        this.roomSession = roomSession;
    }

    /**
     * Drops the handler, the pending start times and the session reference.
     */
    public void teardown() {
        this.handler = null;

        loadStartTimes = null;
        roomSession = null;
    }
}
