/*
 * Checks GLConfig's app token, server URLs, route config and clock against the LiveService and
 * ChatServer that StandIns.start provides. Every GLConfig call answers through a callback, so each
 * test wraps one in an Answer and pumps the main looper until a nonzero status arrives. GLConfig
 * keeps the token and the URLs in static fields, so setUp registers the app again before each
 * test. One test also clears the kept token by reflection.
 */
package com.taldelor.live.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taldelor.live.core.model.AuthToken;
import com.taldelor.live.core.model.ServerUrl;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LiveService;

@RunWith(RobolectricTestRunner.class)
public class GLConfigTest {
    private LiveService live;

    /** The answer a GLConfig call gave its callback. */
    static class Answer<T> implements GLConfig.Callback<T> {
        T value;
        int status;

        @Override
        public void onCallback(T obj, int status) {
            this.value = obj;
            this.status = status;
        }

        /**
         * Waits only for a nonzero status, so a callback that answered with status 0 would end in
         * the ten-second timeout.
         */
        Answer<T> await() throws InterruptedException {
            StandIns.await(() -> status != 0);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        live = StandIns.start();
    }

    /**
     * Asks GLConfig again each time. Whether that reaches the server depends on the token GLConfig
     * already keeps.
     */
    private static Answer<AuthToken> appToken() throws InterruptedException {
        Answer<AuthToken> answer = new Answer<>();
        GLConfig.getAppToken(answer);
        return answer.await();
    }

    @Test
    public void appTokenAsksForTheServerUrls() throws Exception {
        assertEquals(200, appToken().status);
        Answer<ServerUrl> answer = new Answer<>();
        // With a null first argument the URLs arrive through the callback. Afterwards the
        // no-argument getServerUrl returns that same kept object.
        GLConfig.getServerUrl(null, answer);

        ServerUrl urls = answer.await().value;
        assertEquals(StandIns.chat.getUrl(), urls.getChatWebServerUrl());
        assertEquals("http://" + live.getAddress() + "/ReportStatistics", urls.getStatiWebServer());
        assertEquals("http://" + live.getAddress() + "/GetServerStatus", urls.getStatusWebServer());
        assertSame(urls, GLConfig.getServerUrl());
    }

    @Test
    public void appTokenIsReusedUntilItExpires() throws Exception {
        // starts as a fresh app does, with no app token kept
        Field kept = GLConfig.class.getDeclaredField("authToken");
        kept.setAccessible(true);
        kept.set(null, null);
        // A wrong secret makes the token request answer 401 and keeps no token. StandIns.start
        // then registers again with the right secret.
        GLCore.registerApp(RuntimeEnvironment.getApplication(), "app-key", "wrong", "c1");
        assertEquals(401, appToken().status);
        assertNull(GLConfig.getAuthToken());
        StandIns.start();
        try {
            // Tokens with an 1800 s lifetime are not reused, so two asks send two requests. With
            // 7200 s the first token is kept and the second ask sends nothing, which gives
            // requests + 3 in total.
            live.setTokenLifetimeSec(1800);
            int requests = live.getTokenRequests();
            AuthToken first = appToken().value;
            assertNotSame(first, appToken().value);
            assertEquals(requests + 2, live.getTokenRequests());

            live.setTokenLifetimeSec(7200);
            AuthToken reused = appToken().value;
            assertSame(reused, appToken().value);
            assertEquals(requests + 3, live.getTokenRequests());
        } finally {
            // Restores the lifetime even when an assertion fails, because the LiveService is
            // shared by every test in the run.
            live.setTokenLifetimeSec(7200);
        }
    }

    @Test
    public void routeConfigAnswersTheConfiguredApiUrl() throws Exception {
        Answer<String> answer = new Answer<>();
        GLConfig.getRouteConfig(answer);

        assertEquals("http://api.live-service.example/", answer.await().value);
    }

    @Test
    public void currentTimeFollowsTheServerTimeOfARoomAuth() throws Exception {
        // The server clock runs one hour ahead only while the room session authenticates. GLConfig
        // then reports a time about 3600000 ms ahead of the device clock, within 10 s.
        live.setClockOffsetMillis(3600000L);
        try {
            StandIns.authedSession("r2", "pw", "clock");
        } finally {
            live.setClockOffsetMillis(0);
        }

        long ahead = GLConfig.getCurrentTImeMills() - System.currentTimeMillis();
        assertTrue(String.valueOf(ahead), Math.abs(ahead - 3600000L) < 10000L);
    }
}
