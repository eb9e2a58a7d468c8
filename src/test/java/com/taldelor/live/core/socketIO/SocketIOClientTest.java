/*
 * Tests SocketIOClient against the ChatServer that StandIns starts: connecting, emitting with and
 * without an ACK, notifications, reconnects, heartbeats and forced logout. A Recorder serves both
 * as the client's listener and as the callback of an emit. It notes each call by name, so tests
 * can wait on a name with StandIns.await and then inspect the last ACK, notify or error code.
 * Every client made here is disconnected after its test, so no open socket carries over on the
 * shared server.
 */
package com.taldelor.live.core.socketIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldelor.live.core.StandIns;
import com.taldelor.live.core.socketIO.packet.BaseSocketACK;
import com.taldelor.live.core.socketIO.packet.BaseSocketNotify;
import com.taldelor.live.core.socketIO.packet.BaseSocketReq;
import com.taldelor.live.core.socketIO.packet.PacketFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class SocketIOClientTest {
    private final List<SocketIOClient> clients = new CopyOnWriteArrayList<>();
    private ChatServer chat;

    /** A caller's packet: protocalId with one data field. */
    static class FieldReq extends BaseSocketReq<BaseSocketACK> {
        private final String name;
        private final String value;

        FieldReq(int protocalId, String name, String value) {
            this(protocalId, name, value, BaseSocketACK.class);
        }

        @SuppressWarnings("unchecked")
        FieldReq(int protocalId, String name, String value, Class<? extends BaseSocketACK> ackClass) {
            // The unchecked cast lets a subclass such as NumberAck be given as the ACK type while
            // the request stays a BaseSocketReq<BaseSocketACK>.
            super(protocalId, (Class<BaseSocketACK>) ackClass);
            this.name = name;
            this.value = value;
        }

        @Override
        protected JSONObject encodeData() throws JSONException {
            // Puts the single field into the object getData returns and hands that object back as
            // the packet data.
            return getData().put(name, value);
        }
    }

    /**
     * An empty subclass mapped to protocol 2002, so a test can tell the mapping picked it rather
     * than the base class.
     */
    public static class ChatNotify extends BaseSocketNotify {
    }

    /** A caller's ACK that reads its "text" as a number. */
    public static class NumberAck extends BaseSocketACK {
        @Override
        public void decodeData(JSONObject data) {
            super.decodeData(data);
            // Throws NumberFormatException for non-numeric text such as "hello", which is how the
            // test makes decoding fail.
            Integer.parseInt(data.optString("text"));
        }
    }

    /** Notes each listener call by name. */
    static class Recorder implements SocketIOClient.Listener, SocketIOClient.SocketClientCallback<BaseSocketACK> {
        /**
         * Copy-on-write because listener calls may arrive on a thread other than the one polling
         * this list.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        BaseSocketNotify notify;
        BaseSocketACK ack;
        int errorCode;

        public void onConnected(SocketIOClient client) { calls.add("connected"); }
        public void onConnectFailed(SocketIOClient client) { calls.add("connectFailed"); }
        public void onDisconnected(SocketIOClient client, String error) { calls.add("disconnected"); }
        public void onReconnecting(SocketIOClient client) { calls.add("reconnecting"); }
        public void onReconnectError(SocketIOClient client, String msg) { calls.add("reconnectError"); }
        public void onForceLogout(SocketIOClient client) { calls.add("forceLogout"); }
        public void onReceiveNotify(SocketIOClient client, BaseSocketNotify socketNotify) {
            notify = socketNotify;
            calls.add("notify");
        }
        public void onFailure(SocketIOClient client, int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            calls.add("failure");
        }
        public void onSuccess(SocketIOClient client, BaseSocketACK result) {
            ack = result;
            calls.add("ack");
        }
    }

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        chat = StandIns.chat;
    }

    @After
    public void tearDown() {
        for (SocketIOClient client : clients) {
            client.disconnect();
        }
    }

    private SocketIOClient client(String url, Recorder recorder) {
        SocketIOClient client = new SocketIOClient(url);
        client.setListener(recorder);
        clients.add(client);
        return client;
    }

    private SocketIOClient connected(Recorder recorder) throws InterruptedException {
        SocketIOClient client = client(chat.getUrl(), recorder);
        client.connect();
        // Waits for the listener's connected call, then checks that the state has become
        // Connected.
        StandIns.await(() -> recorder.calls.contains("connected"));
        assertEquals(SocketIOClient.State.Connected, client.getState());
        return client;
    }

    @Test
    public void connectEmitWithAckAndDisconnect() throws Exception {
        Recorder recorder = new Recorder();
        SocketIOClient client = connected(recorder);

        // Protocol 2001 is echoed back: the ACK carries the sent text and result 200.
        client.emitPacket(new FieldReq(2001, "text", "hello"), recorder);
        StandIns.await(() -> recorder.ack != null);
        assertEquals("hello", recorder.ack.getData().getString("text"));
        assertEquals(200, recorder.ack.getData().getInt("result"));

        client.disconnect();
        // disconnect has set Closed by the time it returns, so no wait is needed.
        assertEquals(SocketIOClient.State.Closed, client.getState());
    }

    @Test
    public void ackThatFailsToDecodeReportsAFailure() throws Exception {
        Recorder recorder = new Recorder();
        // NumberAck cannot parse the echoed "hello", so the emit's callback gets onFailure with
        // EXCEPTION instead of onSuccess.
        connected(recorder).emitPacket(new FieldReq(2001, "text", "hello", NumberAck.class), recorder);

        StandIns.await(() -> recorder.calls.contains("failure"));
        assertEquals(SocketIOClient.EXCEPTION, recorder.errorCode);
    }

    @Test
    public void connectsAgainAfterTheServerDisconnects() throws Exception {
        Recorder recorder = new Recorder();
        SocketIOClient client = connected(recorder);
        chat.disconnectAll();
        StandIns.await(() -> recorder.calls.contains("disconnected"));
        // Clearing the recorded calls ensures the wait below sees only the new connected call,
        // which shows that connect() works again on the same client.
        recorder.calls.clear();

        client.connect();
        StandIns.await(() -> recorder.calls.contains("connected"));
        assertEquals(SocketIOClient.State.Connected, client.getState());
    }

    @Test
    public void heartbeatEvery30sWhileConnectedOnly() throws Exception {
        SocketIOClient client = connected(new Recorder());
        int before = chat.getHeartbeatCount();

        // 30 s of looper time yields exactly one heartbeat. After disconnect, another 60 s plus a
        // real 300 ms pause yields none, so the heartbeat stops with the connection.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        StandIns.await(() -> chat.getHeartbeatCount() == before + 1);
        client.disconnect();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertEquals(before + 1, chat.getHeartbeatCount());
    }

    @Test
    public void mappedNotificationReachesOtherClients() throws Exception {
        // The mapping is registered through a static PacketFactory call, so it applies to every
        // client here. The instanceof check below depends on it.
        PacketFactory.addNotifyPacketMapping(2002, ChatNotify.class);
        Recorder sender = new Recorder();
        Recorder receiver = new Recorder();
        SocketIOClient from = connected(sender);
        connected(receiver);

        // Sent without a callback. Each other client receives it as a notify, but the sender does
        // not.
        from.emitPacket(new FieldReq(2002, "text", "hi all"), null);
        StandIns.await(() -> receiver.notify != null);
        assertTrue(receiver.notify instanceof ChatNotify);
        assertEquals("hi all", receiver.notify.getData().getString("text"));
        assertTrue(!sender.calls.contains("notify"));
    }

    @Test
    public void payloadThatIsNotBase64IsDropped() throws Exception {
        PacketFactory.addNotifyPacketMapping(2002, ChatNotify.class);
        Recorder recorder = new Recorder();
        connected(recorder);
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions from any thread are collected instead of ending the thread; the previous
        // handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // A payload that is not base64 is pushed first. The valid packet after it must still
            // arrive with nothing thrown uncaught, so a bad frame is dropped without stopping
            // delivery.
            chat.push("=x");
            chat.push(new FieldReq(2002, "text", "after").encodePacket());
            StandIns.await(() -> recorder.notify != null);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("after", recorder.notify.getData().getString("text"));
        assertTrue(uncaught.isEmpty());
    }

    @Test
    public void secondLoginForcesTheFirstClientOut() throws Exception {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        SocketIOClient older = connected(first);
        older.emitPacket(new FieldReq(PacketFactory.Login, "account", "kim"), first);
        // Waiting for the first login's ACK ensures the second login comes after it. The first
        // client is then forced out and ends Closed, while the second gets no forceLogout.
        StandIns.await(() -> first.ack != null);

        connected(second).emitPacket(new FieldReq(PacketFactory.Login, "account", "kim"), second);
        StandIns.await(() -> first.calls.contains("forceLogout"));
        assertEquals(SocketIOClient.State.Closed, older.getState());
        assertTrue(!second.calls.contains("forceLogout"));
    }

    @Test
    public void sendEventWithoutSocketFails() throws Exception {
        Recorder recorder = new Recorder();
        // Emitting on a client that was never connected fails through the callback with
        // SOCKET_NOT_INIT rather than by throwing.
        client(chat.getUrl(), recorder).emitPacket(new FieldReq(2001, "text", "x"), recorder);

        StandIns.await(() -> recorder.calls.contains("failure"));
        assertEquals(SocketIOClient.SOCKET_NOT_INIT, recorder.errorCode);
    }

    @Test
    public void connectToClosedPortFails() throws Exception {
        Recorder recorder = new Recorder();
        // Nothing accepts on port 1, so connect ends in onConnectFailed.
        client("http://127.0.0.1:1", recorder).connect();

        StandIns.await(() -> recorder.calls.contains("connectFailed"));
    }
}
