/*
 * Stand-in for the live service (api.live-service.example), its status server and the CDN
 * resolver that NGBManager asks: one small HTTP server on 127.0.0.1 at a free port, with its state
 * in memory. The addresses in the code stay as they are: useAsProxy() sets http.proxyHost and
 * http.proxyPort, so plain HTTP to those hosts reaches this server (127.* stays direct). It routes
 * on the request's last path segment, and on the Host header for the resolver.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers each request body with a JSON object that carries status, accessPath and systime,
 * choosing the reply by method name under one lock on the instance, which the public setters and
 * getters share, so rooms, tokens and counters change together. GetAuthToken checks appKey and
 * accessSecret and, when roomId is given, the room's idType and password, then issues a random
 * token that expires tokenLifetimeSec after now(), which adds clockOffsetMillis to this machine's
 * clock. Every method other than GetAuthToken, GetRoute and GetServerStatus needs that token in
 * the Authorization header and answers 401 once the token has expired; room methods also need a
 * token issued for a room, and the Set and Add methods change the room state that GetLiveContext
 * and GetServerStatus report. A body that is not valid JSON, or that lacks a field read with get,
 * gets 400 with the parser's message instead of a JSON reply.
 */
public class LiveService {
    public static final String RESOLVER_HOST = "sdkoptedge.chinanetcenter.com";
    /** The resolver serves the hosts of this domain, the ones in the video URLs it gives out. */
    public static final String DOMAIN = "live-service.example";

    private static class Room {
        String id;
        int idType;
        final Map<String, Integer> rolesByPassword = new HashMap<>();
        final Set<String> nicknames = new HashSet<>();
        int liveStatus;
        int stopType;
        int pubStreamState;
        long recordingStart;
        long recordingEnd;
        final List<long[]> playRecords = new ArrayList<>();
    }

    private static class Token {
        Room room;
        long expiresAt;
    }

    private final HttpServer server;
    private final Map<String, String> secretsByAppKey = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final List<JSONObject> statistics = new ArrayList<>();
    private final String chatUrl;
    private long tokenLifetimeSec = 7200;
    private long clockOffsetMillis;
    private int tokenRequests;
    private int resolverRequests;

    /**
     * config: {"apps": [{"appKey", "accessSecret", "companyId"}], "rooms": [{"id", "idType",
     * "passwords": {password: role}}]}; chatUrl is the chat server that GetServerUrl names.
     */
    public LiveService(JSONObject config, String chatUrl) throws IOException {
        this.chatUrl = chatUrl;
        JSONArray apps = config.optJSONArray("apps");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject app = apps.optJSONObject(i);
            secretsByAppKey.put(app.optString("appKey"), app.optString("accessSecret"));
        }
        JSONArray roomList = config.optJSONArray("rooms");
        for (int i = 0; roomList != null && i < roomList.length(); i++) {
            JSONObject json = roomList.optJSONObject(i);
            Room room = new Room();
            room.id = json.optString("id");
            room.idType = json.optInt("idType");
            JSONObject passwords = json.optJSONObject("passwords");
            for (java.util.Iterator<String> it = passwords.keys(); it.hasNext(); ) {
                String password = it.next();
                room.rolesByPassword.put(password, passwords.optInt(password));
            }
            rooms.put(room.id, room);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getAddress() {
        return "127.0.0.1:" + getPort();
    }

    /** Points the JVM's plain HTTP at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setTokenLifetimeSec(long seconds) {
        tokenLifetimeSec = seconds;
    }

    /** How far the server's clock runs ahead of this machine's. */
    public synchronized void setClockOffsetMillis(long millis) {
        clockOffsetMillis = millis;
    }

    public synchronized int getTokenRequests() {
        return tokenRequests;
    }

    public synchronized int getResolverRequests() {
        return resolverRequests;
    }

    /** Each statistic event received, with "token" and, for a room token, "roomId". */
    public synchronized List<JSONObject> getStatistics() {
        return new ArrayList<>(statistics);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.startsWith(RESOLVER_HOST)) {
                resolve(exchange);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String method = path.substring(path.lastIndexOf('/') + 1);
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            JSONObject reply;
            synchronized (this) {
                reply = answer(method, body, exchange.getRequestHeaders().getFirst("Authorization"));
                reply.put("accessPath", path);
                reply.put("systime", now());
            }
            send(exchange, 200, reply.toString());
        } catch (JSONException e) {
            send(exchange, 400, e.getMessage());
        }
    }

    private long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    private void resolve(HttpExchange exchange) throws IOException {
        synchronized (this) {
            resolverRequests++;
        }
        String wsUrl = exchange.getRequestHeaders().getFirst("WS_URL");
        String host = wsUrl == null ? "" : wsUrl.replace("/", "");
        if (host.endsWith("." + DOMAIN)) {
            send(exchange, 200, getAddress() + "\n");
        } else {
            // A host it does not serve gets no answer: the connection is closed.
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, data.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(data);
        }
    }

    private static JSONObject status(int status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    private static JSONObject entity(JSONObject entity) throws JSONException {
        return status(200).put("entity", entity);
    }

    private JSONObject answer(String method, JSONObject body, String authorization)
            throws JSONException {
        switch (method) {
            case "GetAuthToken":
                return authToken(body);
            case "GetRoute":
                return entity(new JSONObject().put("apiUrl", "http://" + getAddress() + "/"));
            case "GetServerStatus":
                return serverStatus();
            default:
                break;
        }
        Token token = tokens.get(authorization);
        if (token == null || token.expiresAt <= now()) {
            return status(401);
        }
        if (method.equals("GetServerUrl")) {
            return entity(new JSONObject().put("chatWebServer", chatUrl)
                    .put("statiWebServer", "http://" + getAddress() + "/ReportStatistics")
                    .put("statusWebServer", "http://" + getAddress() + "/GetServerStatus"));
        }
        if (method.equals("ReportStatistics")) {
            JSONArray events = body.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i).put("token", authorization);
                statistics.add(token.room == null ? event : event.put("roomId", token.room.id));
            }
            return status(200);
        }
        Room room = token.room;
        if (room == null) {
            return status(401);
        }
        switch (method) {
            case "GetLiveContext":
                return entity(new JSONObject().put("recordingStatus", room.liveStatus)
                        .put("playUserCount", room.playRecords.size())
                        .put("stopType", room.stopType));
            case "GetClientUrl":
                return entity(new JSONObject()
                        .put("educVisitorUrl", "http://" + DOMAIN + "/educ/visitor/" + room.id)
                        .put("modVisitorShareUrl", "http://" + DOMAIN + "/share/" + room.id));
            case "GetVideoUrls":
                return entity(videoUrls(room.id + (body.optInt("mode") == 1 ? "_h265" : ""), "")
                        .put("urlsHigh", videoUrls(room.id, "_hd"))
                        .put("urlsMiddle", videoUrls(room.id, "_sd"))
                        .put("urlsLow", videoUrls(room.id, "_ld"))
                        .put("cdnCount", 1));
            case "SetLiveStatus":
                room.liveStatus = body.getInt("status");
                room.stopType = body.optInt("stopType");
                return status(200);
            case "SetPubStreamState":
                room.pubStreamState = body.getInt("state");
                return status(200);
            case "SetRecordingTime":
                room.recordingStart = body.getLong("startTime");
                room.recordingEnd = body.getLong("endTime");
                return status(200);
            case "AddPlayRecord":
                room.playRecords.add(new long[]{body.getLong("startTime"), body.getLong("endTime")});
                return status(200);
            default:
                return status(404);
        }
    }

    private JSONObject videoUrls(String stream, String quality) throws JSONException {
        String name = stream + quality;
        return new JSONObject().put("uploadUrl", "rtmp://push." + DOMAIN + "/live/" + name)
                .put("rtmpUrl", "rtmp://play." + DOMAIN + "/live/" + name)
                .put("httpUrl", "http://play." + DOMAIN + "/live/" + name + ".m3u8")
                .put("flvUrl", "http://play." + DOMAIN + "/live/" + name + ".flv");
    }

    private JSONObject authToken(JSONObject body) throws JSONException {
        tokenRequests++;
        String secret = secretsByAppKey.get(body.optString("appKey"));
        if (secret == null || !secret.equals(body.optString("accessSecret"))) {
            return status(401);
        }
        Token token = new Token();
        int role = -1;
        int userStatus = 0;
        if (body.has("roomId")) {
            token.room = rooms.get(body.getString("roomId"));
            if (token.room == null || token.room.idType != body.optInt("idType")) {
                return status(404);
            }
            Integer roleOfPassword = token.room.rolesByPassword.get(body.optString("password"));
            if (roleOfPassword == null) {
                return status(401);
            }
            role = roleOfPassword;
            // 1 when the nickname has entered the room before
            userStatus = token.room.nicknames.add(body.optString("nickname")) ? 0 : 1;
        }
        token.expiresAt = now() + tokenLifetimeSec * 1000;
        String value = UUID.randomUUID().toString();
        tokens.put(value, token);
        return status(200).put("accessToken", value).put("expiresIn", tokenLifetimeSec)
                .put("role", role).put("userStatus", userStatus);
    }

    private JSONObject serverStatus() throws JSONException {
        JSONArray list = new JSONArray();
        for (Room room : rooms.values()) {
            list.put(new JSONObject().put("roomId", room.id).put("liveStatus", room.liveStatus)
                    .put("stopType", room.stopType).put("pubStreamState", room.pubStreamState)
                    .put("recordingStart", room.recordingStart)
                    .put("recordingEnd", room.recordingEnd)
                    .put("playUsers", room.playRecords.size()));
        }
        return status(200).put("rooms", list);
    }
}
