/*
 * Exercises the live-room SDK directly, without the script modules, in one fixed sequence.
 * Registration and session creation come first, and auth must finish before the other room calls
 * because its token and the video URL are reused later for the CDN lookup. Results from callbacks
 * on other threads are handed back through StandIns.finish or AtomicReference fields that
 * StandIns.await polls. The server URL lookup supplies the chat address the socket client connects
 * to, and the CDN URL found later is the key for the load-time statistic that LiveService is
 * expected to receive.
 */
import com.taldelor.live.core.GLConfig;
import com.taldelor.live.core.GLCore;
import com.taldelor.live.core.GLRoomSession;
import com.taldelor.live.core.StandIns;
import com.taldelor.live.core.StandIns.Result;
import com.taldelor.live.core.model.AuthToken;
import com.taldelor.live.core.model.LiveContext;
import com.taldelor.live.core.model.LiveStatus;
import com.taldelor.live.core.model.LiveStopType;
import com.taldelor.live.core.model.RoomIdType;
import com.taldelor.live.core.model.ServerUrl;
import com.taldelor.live.core.model.VideoQualityUrl;
import com.taldelor.live.core.model.VideoUrl;
import com.taldelor.live.core.socketIO.SocketIOClient;
import com.taldelor.live.core.socketIO.packet.BaseSocketACK;
import com.taldelor.live.core.socketIO.packet.BaseSocketReq;
import com.taldelor.live.core.utils.NGBManager;
import com.taldelor.live.core.utils.StatisticManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ChatServer;
import standin.LiveService;

/**
 * A caller of the live-room SDK, in short, against the stand-ins of examples/host.json: it
 * registers, authenticates a room session, calls each room call, asks for the server URLs, emits
 * one packet on the chat socket, resolves one CDN URL and sends one statistic, printing each result.
 *   mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /** A chat message: the caller's own packet class. */
    static class ChatReq extends BaseSocketReq<BaseSocketACK> {
        /**
         * Packet payload, fixed at construction and written into the data object only when
         * encodeData runs.
         */
        private final String text;

        ChatReq(String text) {
            // Protocol id 2001 and BaseSocketACK as the class of the acknowledgement this request
            // expects.
            super(2001, BaseSocketACK.class);
            this.text = text;
        }

        @Override
        protected JSONObject encodeData() throws JSONException {
            // Adds "text" to the object getData returns and returns that same object.
            return getData().put("text", text);
        }
    }

    /**
     * Prints the call name, " -> ", the code, then each value after two spaces; for example
     * print("auth", 200, "t", 0) prints "auth -> 200  t  0".
     */
    private static void print(String call, int code, Object... values) {
        StringBuilder line = new StringBuilder(call).append(" -> ").append(code);
        for (Object value : values) {
            line.append("  ").append(value);
        }
        System.out.println(line);
    }

    /**
     * Joins upload, RTMP, HTTP and FLV URLs in that order with single spaces; a null URL appears
     * as "null".
     */
    private static String urls(VideoUrl url) {
        return url.getUploadUrl() + " " + url.getRtmpUrl() + " " + url.getHttpUrl() + " " + url.getFlvUrl();
    }

    @Test
    public void run() throws Exception {
        JSONObject host = new JSONObject(new String(Files.readAllBytes(Paths.get("examples/host.json"))));
        ChatServer chat = new ChatServer();
        LiveService live = new LiveService(host.getJSONObject("liveService"), chat.getUrl());
        live.useAsProxy();
        // The same credential block that HostExample's feature config hands to the
        // taldelorLiveCore module.
        JSONObject app = host.getJSONObject("features").getJSONObject("taldelorLiveCore");
        // Registration happens before the session is created and before auth, so the first request
        // already has the app's credentials to send.
        GLCore.registerApp(RuntimeEnvironment.getApplication(), app.getString("appKey"),
                app.getString("accessSecret"), app.getString("companyId"));
        // RoomIdType.TALDELOR has ordinal 0, the value AuthTokenRequest sends as idType.
        GLRoomSession session = GLCore.createSession("r100", "teach", "Lin", RoomIdType.TALDELOR);

        // The token and role printed here are read again at the end, where the token is appended
        // to the FLV URL.
        Result<AuthToken> auth = StandIns.finish(session::auth);
        print("auth", auth.code, auth.data.getAccessToken(), auth.data.getRole());
        // false asks for the non-H.265 stream, which RoomApi sends as mode 0; the H.265 call below
        // sends mode 1.
        Result<VideoQualityUrl> video = StandIns.finish(cb -> session.getVideoUrl(false, cb));
        print("getVideoUrl", video.code, urls(video.data.getOriginal()), "cdnCount " + video.data.getCdnCount());
        print("  high", video.code, urls(video.data.getHigh()));
        print("  medium", video.code, urls(video.data.getMedium()));
        print("  low", video.code, urls(video.data.getLow()));
        Result<VideoQualityUrl> h265 = StandIns.finish(cb -> session.getVideoUrl(true, cb));
        print("getVideoUrl H.265", h265.code, urls(h265.data.getOriginal()));
        // Calls with a Void result print only their code.
        print("setLiveStatus LIVING", StandIns.<Void>finish(cb -> session.setLiveStatus(LiveStatus.LIVING, LiveStopType.NORMAL, cb)).code);
        print("setPubStreamState 1", StandIns.<Void>finish(cb -> session.setPubStreamState(1, cb)).code);
        // Both ranges are in milliseconds from this one reading: recording from now to one hour
        // later (3600000 ms), play record over the minute before now (60000 ms).
        long now = GLConfig.getCurrentTImeMills();
        print("setRecordingTime", StandIns.<Void>finish(cb -> session.setRecordingTime(now, now + 3600000L, cb)).code);
        print("addPlayRecord", StandIns.<Void>finish(cb -> session.addPlayRecord(now - 60000L, now, cb)).code);
        Result<LiveContext> context = StandIns.finish(session::getLiveContext);
        print("getLiveContext", context.code, "recordingStatus " + context.data.getRecordingStatus(),
                "playUserCount " + context.data.getPlayUserCount());

        // The callback's status is ignored and only the URLs are kept; the printed code 200 is a
        // fixed value, not taken from the callback.
        AtomicReference<ServerUrl> serverUrl = new AtomicReference<>();
        GLConfig.getServerUrl(session, (urls, status) -> serverUrl.set(urls));
        StandIns.await(() -> serverUrl.get() != null);
        print("getServerUrl", 200, serverUrl.get().getChatWebServerUrl(), serverUrl.get().getStatiWebServer(),
                serverUrl.get().getStatusWebServer());

        // Connects to the chat URL from the lookup above; packets are emitted only after the
        // client reports Connected.
        SocketIOClient client = new SocketIOClient(serverUrl.get().getChatWebServerUrl());
        client.connect();
        StandIns.await(() -> client.getState() == SocketIOClient.State.Connected);
        AtomicReference<BaseSocketACK> ack = new AtomicReference<>();
        // On success the ACK is stored for the await below; on failure the callback only prints,
        // so ack stays null.
        client.emitPacket(new ChatReq("hello room"), new SocketIOClient.SocketClientCallback<BaseSocketACK>() {
            @Override
            public void onFailure(SocketIOClient c, int errorCode, String errorMessage) {
                System.out.println("emitPacket failed " + errorCode + " " + errorMessage);
            }

            @Override
            public void onSuccess(SocketIOClient c, BaseSocketACK result) {
                ack.set(result);
            }
        });
        StandIns.await(() -> ack.get() != null);
        print("emitPacket ACK", 200, ack.get().getData());
        client.disconnect();

        // The original stream's FLV URL with the auth token added as its only query parameter.
        String flvUrl = video.data.getOriginal().getFlvUrl() + "?token=" + auth.data.getAccessToken();
        AtomicReference<String> cdnUrl = new AtomicReference<>();
        NGBManager.getInstance().getCDNUrl(flvUrl, cdnUrl::set);
        StandIns.await(() -> cdnUrl.get() != null);
        print("getCDNUrl", 200, flvUrl, cdnUrl.get());

        StatisticManager statistics = new StatisticManager(session);
        // Begin and end use the same load type and CDN URL, with a 120 ms sleep between them, so
        // the load time returned by endLoadTimeStatistic covers at least that sleep.
        statistics.beginLoadTimeStatistic(StatisticManager.LOAD_TYPE_PLAY, cdnUrl.get());
        Thread.sleep(120);
        long loadTime = statistics.endLoadTimeStatistic(StatisticManager.LOAD_TYPE_PLAY, cdnUrl.get(), true);
        // Waits until LiveService has received a statistic, then prints the first one it holds.
        StandIns.await(() -> !live.getStatistics().isEmpty());
        print("endLoadTimeStatistic", 200, "load time " + loadTime, "received " + live.getStatistics().get(0));
        print("sendPublisherStatus", 200, statistics.sendPublisherStatus());

        // The room is set to STOP before the services are shut down, so this request still has a
        // server to answer it.
        print("setLiveStatus STOP", StandIns.<Void>finish(cb -> session.setLiveStatus(LiveStatus.STOP, LiveStopType.NORMAL, cb)).code);
        live.stop();
        chat.stop();
    }
}
