/*
 * Shared fixture for the core tests. start builds one ChatServer and one LiveService per JVM from
 * CONFIG, and on every call it makes LiveService the proxy and registers app-key with GLCore
 * again. Asynchronous answers are collected by Result for session callbacks and by Call for UZ
 * module contexts. await pumps the Robolectric main looper while polling, since callbacks posted
 * to that looper would otherwise never run.
 */
package com.taldelor.live.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.taldelor.live.core.model.AuthToken;
import com.taldelor.live.core.model.RoomIdType;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.ChatServer;
import standin.LiveService;

/** Starts the stand-in servers once and registers the test app; waits for answers. */
public final class StandIns {
    /**
     * One app and three rooms: r1 has two passwords mapped to different numbers, r2 has the single
     * password pw that the session tests use, and ext-7 uses idType 1.
     */
    public static final String CONFIG = "{\"apps\": [{\"appKey\": \"app-key\", \"accessSecret\": \"app-secret\", \"companyId\": \"c1\"}],"
            + " \"rooms\": [{\"id\": \"r1\", \"idType\": 0, \"passwords\": {\"host-pw\": 0, \"watch-pw\": 2}},"
            + " {\"id\": \"r2\", \"idType\": 0, \"passwords\": {\"pw\": 0}},"
            + " {\"id\": \"ext-7\", \"idType\": 1, \"passwords\": {\"pw\": 2}}]}";
    /**
     * Static, so the servers outlive single tests and test classes; nothing here stops them.
     */
    public static LiveService live;
    public static ChatServer chat;

    public static synchronized LiveService start() throws Exception {
        // The synchronized null check ensures only one pair of servers is built. LiveService is
        // given the chat URL so it can hand that URL out as the chat server URL.
        if (live == null) {
            chat = new ChatServer();
            live = new LiveService(new JSONObject(CONFIG), chat.getUrl());
        }
        // Runs on every call, so proxy settings and the GLCore registration are reset even when an
        // earlier test changed them, for example by registering a wrong secret.
        live.useAsProxy();
        GLCore.registerApp(RuntimeEnvironment.getApplication(), "app-key", "app-secret", "c1");
        return live;
    }

    /** Runs the main looper until done, for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // The condition is checked before each pump, so one already true returns at once. A
            // condition that never becomes true fails the test with "timed out" after 10 s.
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            // The short sleep gives answers produced off the main looper time to arrive between
            // pumps.
            Thread.sleep(5);
        }
    }

    /** The answer a session call gave its callback. */
    public static class Result<T> implements GLRoomSession.Callback<T> {
        public int code;
        public T data;
        boolean done;

        @Override
        public void onFinish(int code, T object) {
            this.code = code;
            this.data = object;
            // done is set after code and data, so a waiter that sees done can read both.
            done = true;
        }
    }

    /**
     * Hands a fresh Result to the call, then blocks until its callback has run, whether the call
     * answers synchronously or later.
     */
    public static <T> Result<T> finish(Consumer<GLRoomSession.Callback<T>> call) throws InterruptedException {
        Result<T> result = new Result<>();
        call.accept(result);
        await(() -> result.done);
        return result;
    }

    /** Creates a session and authenticates it. */
    public static GLRoomSession authedSession(String roomId, String pwd, String nickname) throws InterruptedException {
        GLRoomSession session = GLCore.createSession(roomId, pwd, nickname, RoomIdType.TALDELOR);
        // The explicit type argument tells finish that session::auth answers with an AuthToken.
        assertEquals(200, StandIns.<AuthToken>finish(session::auth).code);
        return session;
    }

    /** One script call: its parameters, and the answers the module gave back. */
    public static class Call {
        public JSONObject ret;
        public JSONObject err;
        public int answers;
        public final UZModuleContext context;

        public Call(String params) throws Exception {
            context = new UZModuleContext(new JSONObject(params), RuntimeEnvironment.getApplication(),
                    (ret, err, keep) -> {
                        this.ret = ret;
                        this.err = err;
                        answers++;
                    });
        }

        /**
         * For module methods that answer later, on the looper, rather than before returning.
         */
        public Call awaitAnswer() throws InterruptedException {
            await(() -> answers > 0);
            return this;
        }
    }
}
