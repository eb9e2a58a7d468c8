/*
 * Checks the events that StatisticManager sends to the LiveService that StandIns.start runs, read
 * back from live.getStatistics() as JSON objects with event, token, room and data fields. Each
 * test first notes how many events were already received, then waits for the event at that index,
 * so events left by earlier tests are not counted. The tests cover load-time events with and
 * without a session, the calls that must send nothing, player and publisher info, and the
 * publisher status query, which must not add an event.
 */
package com.taldelor.live.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldelor.live.core.GLConfig;
import com.taldelor.live.core.GLRoomSession;
import com.taldelor.live.core.StandIns;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LiveService;

@RunWith(RobolectricTestRunner.class)
public class StatisticManagerTest {
    private LiveService live;

    @Before
    public void setUp() throws Exception {
        live = StandIns.start();
    }

    /** Waits for the next statistic event to reach the stand-in. */
    private JSONObject nextEvent(int received) throws InterruptedException {
        // Polls until the list holds more than received entries, then returns the first event sent
        // after the count was taken.
        StandIns.await(() -> live.getStatistics().size() > received);
        return live.getStatistics().get(received);
    }

    @Test
    public void loadTimeEventReachesTheServiceWithTheSessionsToken() throws Exception {
        // The session has an auth token and room r2, and the event must carry both.
        GLRoomSession session = StandIns.authedSession("r2", "pw", "stats");
        StatisticManager manager = new StatisticManager(session);
        // The count is taken before begin, so nextEvent(received) picks out the event this test
        // causes.
        int received = live.getStatistics().size();

        manager.beginLoadTimeStatistic(StatisticManager.LOAD_TYPE_PLAY, "http://localhost/live/r2.flv");
        // endLoadTimeStatistic returns the measured time, and the event must carry the same
        // number, as a string, in load_time.
        long loadTime = manager.endLoadTimeStatistic(StatisticManager.LOAD_TYPE_PLAY, "http://localhost/live/r2.flv", true);

        JSONObject event = nextEvent(received);
        assertEquals("play_video", event.getString("event"));
        assertEquals(session.getAuthToken().getAccessToken(), event.getString("token"));
        assertEquals("r2", event.getString("room_id"));
        JSONObject data = event.getJSONObject("data");
        assertEquals(String.valueOf(loadTime), data.getString("load_time"));
        // host_ip holds the resolved address of the URL's host, so localhost becomes 127.0.0.1.
        assertEquals("127.0.0.1", data.getString("host_ip"));
        assertEquals("http://localhost/live/r2.flv", data.getString("url"));
    }

    @Test
    public void failedLoadSendsMinusOneAndTheUnresolvedHostName() throws Exception {
        // This manager has no session.
        StatisticManager manager = new StatisticManager();
        int received = live.getStatistics().size();
        manager.beginLoadTimeStatistic(StatisticManager.LOAD_TYPE_SOCKET_CONNECT, "http://chat.live-service.example/");

        // A failed load (last argument false) returns -1 instead of a time, and the event reports
        // "-1" as well.
        assertEquals(-1, manager.endLoadTimeStatistic(StatisticManager.LOAD_TYPE_SOCKET_CONNECT, "http://chat.live-service.example/", false));
        JSONObject event = nextEvent(received);
        assertEquals("socket_connect", event.getString("event"));
        assertEquals("-1", event.getJSONObject("data").getString("load_time"));
        // chat.live-service.example is expected not to resolve, so host_ip falls back to the host
        // name as written.
        assertEquals("chat.live-service.example", event.getJSONObject("data").getString("host_ip"));
    }

    @Test
    public void webApiAndEndWithoutBeginSendNothing() throws Exception {
        StatisticManager manager = new StatisticManager();
        int received = live.getStatistics().size();
        manager.beginLoadTimeStatistic(StatisticManager.LOAD_TYPE_WEB_API, "http://api.live-service.example/");

        // A web API load still returns a time of zero or more but must send no event.
        assertTrue(manager.endLoadTimeStatistic(StatisticManager.LOAD_TYPE_WEB_API, "http://api.live-service.example/", true) >= 0);
        // LOAD_TYPE_PUBLISH was never begun, so end returns 0 and sends nothing.
        assertEquals(0, manager.endLoadTimeStatistic(StatisticManager.LOAD_TYPE_PUBLISH, "rtmp://push.live-service.example/live/r2", true));
        // The publisher event serves as a marker: if it is the first event after received and the
        // count grew by exactly one, neither earlier call sent anything.
        manager.sendPublisherStatistic(800L, 2L, 5);
        assertEquals("publisher_info", nextEvent(received).getString("event"));
        assertEquals(received + 1, live.getStatistics().size());
    }

    @Test
    public void playerStatisticWithoutSessionCarriesTheAppToken() throws Exception {
        int received = live.getStatistics().size();
        // The second argument, 300, must come back as data.delay; the other values are not
        // checked.
        new StatisticManager().sendPlayerStatistic(1200L, 300L, 4L, 5);

        JSONObject event = nextEvent(received);
        assertEquals("player_info", event.getString("event"));
        // With no session, the token comes from GLConfig's app-wide auth token, and the app key is
        // sent as well.
        assertEquals(GLConfig.getAuthToken().getAccessToken(), event.getString("token"));
        assertEquals("app-key", event.getString("app_key"));
        assertFalse(event.has("roomId"));
        assertEquals(300L, event.getJSONObject("data").getLong("delay"));
    }

    @Test
    public void publisherStatusIsReadFromTheStatusServerThroughTheSetting() throws Exception {
        List<JSONObject> before = live.getStatistics();
        // sendPublisherStatus returns the status server's reply as a JSON string, and the test
        // expects status 200 and three rooms from the LiveService.
        JSONObject status = new JSONObject(new StatisticManager().sendPublisherStatus());

        assertEquals(200, status.getInt("status"));
        assertEquals(3, status.getJSONArray("rooms").length());
        // Reading the status must not add a statistic event.
        assertEquals(before.size(), live.getStatistics().size());
    }
}
