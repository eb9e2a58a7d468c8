/*
 * Exercises a GLRoomSession authenticated into room r2 with password pw against the LiveService
 * from StandIns. Each session call takes a callback, so StandIns.finish wraps it in a Result and
 * pumps the looper until the answer comes. It then returns the answer's code and data. What a call
 * stored is read back either through getLiveContext or from the r2 entry of the JSON that
 * StatisticManager.sendPublisherStatus returns.
 */
package com.taldelor.live.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.taldelor.live.core.model.AuthToken;
import com.taldelor.live.core.model.LiveContext;
import com.taldelor.live.core.model.LiveStatus;
import com.taldelor.live.core.model.LiveStopType;
import com.taldelor.live.core.model.RoomIdType;
import com.taldelor.live.core.model.VideoQualityUrl;
import com.taldelor.live.core.utils.StatisticManager;

import com.taldelor.live.core.StandIns.Result;

import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GLRoomSessionTest {
    private GLRoomSession session;

    /**
     * Used for calls whose callback carries no data; only the status code is kept.
     */
    private static int code(Consumer<GLRoomSession.Callback<Void>> call) throws InterruptedException {
        return StandIns.finish(call).code;
    }

    private LiveContext liveContext() throws InterruptedException {
        Result<LiveContext> result = StandIns.finish(session::getLiveContext);
        // Fails the test unless reading the context answers 200.
        assertEquals(200, result.code);
        return result.data;
    }

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        session = StandIns.authedSession("r2", "pw", "host");
    }

    private JSONObject roomState() throws Exception {
        // Scans the rooms array until it finds roomId r2. The loop has no end test, so if r2 is
        // missing, getJSONObject throws once the index passes the last room.
        JSONObject status = new JSONObject(new StatisticManager().sendPublisherStatus());
        for (int i = 0; ; i++) {
            JSONObject room = status.getJSONArray("rooms").getJSONObject(i);
            if (room.getString("roomId").equals("r2")) {
                return room;
            }
        }
    }

    @Test
    public void getVideoUrlAnswersEachQualityAndTheCdnCount() throws Exception {
        // With false the answer holds original, high and low qualities, each with its own pull and
        // upload URLs, plus the number of CDNs.
        Result<VideoQualityUrl> result = StandIns.finish(cb -> session.getVideoUrl(false, cb));

        assertEquals(200, result.code);
        assertEquals("rtmp://play.live-service.example/live/r2", result.data.getOriginal().getRtmpUrl());
        assertEquals("rtmp://push.live-service.example/live/r2", result.data.getOriginal().getUploadUrl());
        assertEquals("http://play.live-service.example/live/r2_hd.flv", result.data.getHigh().getFlvUrl());
        assertEquals("http://play.live-service.example/live/r2_ld.m3u8", result.data.getLow().getHttpUrl());
        assertEquals(1, result.data.getCdnCount());
    }

    @Test
    public void h265AsksForOtherUrls() throws Exception {
        Result<VideoQualityUrl> result = StandIns.finish(cb -> session.getVideoUrl(true, cb));

        // With h265 set to true, the upload URL gains an _h265 suffix.
        assertEquals("rtmp://push.live-service.example/live/r2_h265", result.data.getOriginal().getUploadUrl());
    }

    @Test
    public void setLiveStatusIsReadBackThroughTheLiveContext() throws Exception {
        // LIVING then STOP gives recording status 1 and then 0. The stop type ABNORMAL is kept as
        // 1 in the room state.
        assertEquals(200, code(cb -> session.setLiveStatus(LiveStatus.LIVING, LiveStopType.NORMAL, cb)));
        LiveContext living = liveContext();
        assertEquals(200, code(cb -> session.setLiveStatus(LiveStatus.STOP, LiveStopType.ABNORMAL, cb)));
        LiveContext stopped = liveContext();

        assertEquals(1, living.getRecordingStatus());
        assertEquals(0, stopped.getRecordingStatus());
        assertEquals(1, roomState().getInt("stopType"));
    }

    @Test
    public void setPubStreamStateIsKept() throws Exception {
        assertEquals(200, code(cb -> session.setPubStreamState(3, cb)));

        assertEquals(3, roomState().getInt("pubStreamState"));
    }

    @Test
    public void setRecordingTimeIsKept() throws Exception {
        assertEquals(200, code(cb -> session.setRecordingTime(1000L, 5000L, cb)));

        JSONObject room = roomState();
        assertEquals(1000L, room.getLong("recordingStart"));
        assertEquals(5000L, room.getLong("recordingEnd"));
    }

    @Test
    public void addPlayRecordCountsAPlayUser() throws Exception {
        // Compared with the count taken before the call, so plays by other sessions on the shared
        // server don't affect the result.
        int before = liveContext().getPlayUserCount();

        assertEquals(200, code(cb -> session.addPlayRecord(1000L, 2000L, cb)));
        assertEquals(before + 1, liveContext().getPlayUserCount());
    }

    @Test
    public void destroyedSessionGets401() throws Exception {
        // Once GLCore has destroyed the session, its calls answer 401.
        GLCore.destroySession(session);

        assertEquals(401, code(cb -> session.setPubStreamState(1, cb)));
    }

    @Test
    public void releaseWhileAuthPendingStillAnswers() throws Exception {
        GLRoomSession other = GLCore.createSession("r2", "pw", "guest", RoomIdType.TALDELOR);
        Result<AuthToken> result = new Result<>();
        // auth is started and release is called before its answer arrives. The callback still gets
        // 200, yet the released session reports that it is not valid.
        other.auth(result);
        other.release();

        StandIns.await(() -> result.done);
        assertEquals(200, result.code);
        assertFalse(other.isValid());
    }

    @Test
    public void failedRequestReportsMinus102() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // With the proxy port set to 1 the request cannot connect, and the callback answers -102.
        // The previous value is restored afterwards, and the final liveContext call shows that
        // requests work again.
        System.setProperty("http.proxyPort", "1");
        try {
            assertEquals(-102, code(cb -> session.setRecordingTime(1L, 2L, cb)));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        liveContext();
    }
}
