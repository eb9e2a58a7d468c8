/*
 * Checks how NGBManager.getCDNUrl rewrites a stream URL so that it goes through an edge address,
 * which comes from the LiveService that StandIns.start brings up before each test. Every test goes
 * through cdnUrl, which turns the callback answer into a return value, and compares the result
 * with a URL built from live.getAddress(). The tests cover the http and rtmp forms, reuse of a
 * host that was already resolved, a host the resolver gives nothing for, and an empty URL.
 */
package com.taldelor.live.core.utils;

import static org.junit.Assert.assertEquals;

import com.taldelor.live.core.StandIns;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LiveService;

@RunWith(RobolectricTestRunner.class)
public class NGBManagerTest {
    private LiveService live;

    @Before
    public void setUp() throws Exception {
        // The returned service supplies the address that the expected URLs are built on, and it
        // counts resolver requests.
        live = StandIns.start();
    }

    /**
     * getCDNUrl answers through a callback, so the answer is put into an AtomicReference that
     * another thread can set, and await polls until it is non-null.
     */
    private static String cdnUrl(String url) throws InterruptedException {
        AtomicReference<String> answer = new AtomicReference<>();
        NGBManager.getInstance().getCDNUrl(url, answer::set);
        StandIns.await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void httpUrlGoesThroughTheEdge() throws Exception {
        // An http URL keeps its path, gains its original host as the first path segment under the
        // edge address, and gets wsiphost=ipdb ahead of its own query:
        // cdn1.live-service.example/live/a.flv?k=1 becomes
        // <edge>/cdn1.live-service.example/live/a.flv?wsiphost=ipdb&k=1.
        assertEquals("http://" + live.getAddress() + "/cdn1.live-service.example/live/a.flv?wsiphost=ipdb&k=1",
                cdnUrl("http://cdn1.live-service.example/live/a.flv?k=1"));
    }

    @Test
    public void rtmpUrlNamesItsHostAsWsHost() throws Exception {
        // For rtmp the host is not moved into the path; it goes into a wsHost parameter after
        // wsiphost and ahead of the original k=1.
        assertEquals("rtmp://" + live.getAddress() + "/live/a?wsiphost=ipdb&wsHost=cdn2.live-service.example&k=1",
                cdnUrl("rtmp://cdn2.live-service.example/live/a?k=1"));
    }

    @Test
    public void resolvedHostIsAnsweredWithoutARequest() throws Exception {
        // The first call resolves cdn3, and the request count is read only after it, so the check
        // below measures just the second call.
        cdnUrl("http://cdn3.live-service.example/live/a.flv?k=1");
        int requests = live.getResolverRequests();

        assertEquals("http://" + live.getAddress() + "/cdn3.live-service.example/live/b.flv?wsiphost=ipdb&k=2",
                cdnUrl("http://cdn3.live-service.example/live/b.flv?k=2"));
        // An unchanged count shows that a second URL on the same host was rewritten with no new
        // resolver request.
        assertEquals(requests, live.getResolverRequests());
    }

    @Test
    public void failedResolverGivesTheUrlBack() throws Exception {
        // The resolver is expected to give no edge for elsewhere.example, so the URL comes back
        // exactly as given.
        assertEquals("http://elsewhere.example/a.flv?k=1", cdnUrl("http://elsewhere.example/a.flv?k=1"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyUrlIsRefused() {
        // The exception must come out of getCDNUrl itself, because the test never waits for the
        // callback.
        NGBManager.getInstance().getCDNUrl("", url -> { });
    }
}
