/*
 * Stand-in for the chat socket server: a Socket.IO server (netty-socketio) on 127.0.0.1 at a free
 * port. Each "msg" event carries a Base64 JSON packet (protocalId, index, data). An ACK asked for
 * is a Base64 JSON packet whose data echoes the request's with "result": 200. Heartbeats (1015)
 * are counted per connection; a Login (1001) for an account that another connection holds pushes
 * a ForceLogout (1005) "msg" to that older connection; any other packet goes on as a "msg" to the
 * other connections. push and disconnectAll act for the server on every connection.
 */
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatServer {
    private static final int LOGIN = 1001;
    private static final int FORCE_LOGOUT = 1005;
    private static final int HEARTBEAT = 1015;

    private final SocketIOServer server;
    private final int port;
    private final Map<UUID, Integer> heartbeats = new ConcurrentHashMap<>();
    private final Map<String, SocketIOClient> accountHolders = new ConcurrentHashMap<>();

    public ChatServer() throws IOException {
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addEventListener("msg", String.class, (client, data, ackRequest) -> {
            JSONObject packet = decode(data);
            int protocalId = packet.optInt("protocalId");
            JSONObject body = packet.optJSONObject("data");
            if (protocalId == HEARTBEAT) {
                heartbeats.merge(client.getSessionId(), 1, Integer::sum);
            } else if (protocalId == LOGIN) {
                String account = body.optString("account");
                SocketIOClient older = accountHolders.put(account, client);
                if (older != null && older != client) {
                    older.sendEvent("msg", encode(new JSONObject().put("protocalId", FORCE_LOGOUT)
                            .put("data", new JSONObject().put("account", account))));
                }
            } else {
                for (SocketIOClient other : server.getAllClients()) {
                    if (other != client) {
                        other.sendEvent("msg", data);
                    }
                }
            }
            if (ackRequest.isAckRequested()) {
                JSONObject echo = new JSONObject(body == null ? "{}" : body.toString());
                ackRequest.sendAckData(encode(new JSONObject().put("protocalId", protocalId)
                        .put("index", packet.optInt("index")).put("data", echo.put("result", 200))));
            }
        });
        server.addDisconnectListener(client -> accountHolders.values().remove(client));
        server.start();
    }

    private static JSONObject decode(String data) throws JSONException {
        return new JSONObject(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8));
    }

    private static String encode(JSONObject packet) {
        return Base64.getEncoder().encodeToString(packet.toString().getBytes(StandardCharsets.UTF_8));
    }

    public String getUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** Heartbeats received, over all connections. */
    public int getHeartbeatCount() {
        return heartbeats.values().stream().mapToInt(Integer::intValue).sum();
    }

    /** Sends one "msg" payload, as it is, to every connection. */
    public void push(String payload) {
        server.getBroadcastOperations().sendEvent("msg", payload);
    }

    /** Ends every connection from the server's side. */
    public void disconnectAll() {
        for (SocketIOClient client : server.getAllClients()) {
            client.disconnect();
        }
    }

    public void stop() {
        server.stop();
    }
}
