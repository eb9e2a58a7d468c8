/*
 * Drives the tencentCloudMta module under Robolectric the way a script engine would. Each
 * jsmethod_ is found by reflection and invoked with a Call's UZModuleContext, and its single
 * answer is read back as JSON. Reported events are not returned by the module; they are read from
 * log entries under the tag MtaStandIn, each parsed as a JSON object. As a result, every test
 * checks both the ret status codes and what reached that log. The codes these tests expect are 0
 * for success, -1 when the module is not started, and 1000 for missing config or a missing
 * parameter.
 */
package com.dorrobex.tencentCloudMta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.taldelor.live.core.StandIns.Call;
import com.uzmap.pkg.uzcore.UZWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TencentCloudMtaTest {
    /**
     * The feature config the module reads when it is built: a tencentCloudMta block with an
     * androidAppKey and a channel. Tests pass "{}" or an empty androidAppKey instead to make init
     * fail.
     */
    private static final String FEATURES = "{\"tencentCloudMta\": {\"androidAppKey\": \"mta-key\", \"channel\": \"play\"}}";
    /**
     * Rebuilt by setUp before every test, so whether init has run never carries from one test to
     * the next. A test may replace it with create(...) before its first call.
     */
    private tencentCloudMta module;

    @Before
    public void setUp() throws Exception {
        module = create(FEATURES);
    }

    /**
     * Each module gets its own UZWebView carrying the feature JSON, so a test can build one with a
     * different config.
     */
    private static tencentCloudMta create(String features) throws Exception {
        return new tencentCloudMta(new UZWebView(RuntimeEnvironment.getApplication(), new JSONObject(features)));
    }

    /** Calls jsmethod_<method> as the engine does and answers its ret. */
    private JSONObject call(String method, String params) throws Exception {
        Call call = new Call(params);
        // The method is looked up with the context's runtime class as its only parameter type. A
        // misspelled name or a different signature therefore throws NoSuchMethodException instead
        // of passing silently.
        tencentCloudMta.class.getMethod("jsmethod_" + method, call.context.getClass()).invoke(module, call.context);
        // Every method must answer exactly once and synchronously. An answer posted later to the
        // looper would leave answers at 0 here.
        assertEquals(1, call.answers);
        return call.ret;
    }

    /** Calls it after an init that reports at once, and answers the events reported since. */
    private List<JSONObject> events(String... methodsAndParams) throws Exception {
        // Strategy 1 is the one these tests rely on to log each event as soon as it is tracked.
        // Strategy 2 holds events until maxBatchReportCount is reached, and strategy 6 holds them
        // until commitCachedStats.
        call("init", "{\"reportStrategy\": 1}");
        // Arguments come in method/params pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last pair.
        for (int i = 0; i < methodsAndParams.length; i += 2) {
            JSONObject ret = call(methodsAndParams[i], methodsAndParams[i + 1]);
            assertTrue(ret.toString(), ret.getBoolean("status"));
            // Advancing the main looper's clock two seconds after each call is why every begin/end
            // pair below reports a duration of exactly 2000 ms.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        return reported();
    }

    /**
     * Returns every entry logged under MtaStandIn, in log order, each parsed as JSON. An entry
     * that is not a JSON object makes the test throw.
     */
    private static List<JSONObject> reported() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MtaStandIn")) {
            events.add(new JSONObject(item.msg));
        }
        return events;
    }

    @Test
    public void initStartsTheServiceWithItsStrategyAndLimits() throws Exception {
        // With strategy 2 and maxBatchReportCount 2, the first reportQQ stays queued and the
        // second flushes both. The log therefore goes from 0 entries to 2 in one step.
        JSONObject ret = call("init", "{\"reportStrategy\": 2, \"maxBatchReportCount\": 2}");
        assertTrue(ret.getBoolean("status"));
        assertEquals(0, ret.getInt("statusCode"));

        call("reportQQ", "{\"qq\": \"10001\"}");
        assertTrue(reported().isEmpty());
        call("reportQQ", "{\"qq\": \"10002\"}");
        assertEquals(2, reported().size());
    }

    @Test
    public void withoutFeatureConfigInitAnswers1000() throws Exception {
        // Without a tencentCloudMta block, init answers 1000 and the module stays unstarted, so
        // later calls answer -1.
        module = create("{}");

        assertEquals(1000, call("init", "{}").getInt("statusCode"));
        assertEquals(-1, call("trackActiveBegin", "{}").getInt("statusCode"));
    }

    @Test
    public void failedStartLeavesTheModuleNotStarted() throws Exception {
        // With an empty androidAppKey the config block is found but the start fails. The status
        // false with 1000, followed by -1 on reportQQ, shows that a failed start never marks the
        // module started.
        module = create("{\"tencentCloudMta\": {\"androidAppKey\": \"\", \"channel\": \"play\"}}");
        JSONObject ret = call("init", "{}");

        assertFalse(ret.getBoolean("status"));
        assertEquals(1000, ret.getInt("statusCode"));
        assertEquals(-1, call("reportQQ", "{\"qq\": \"10001\"}").getInt("statusCode"));
        assertTrue(reported().isEmpty());
    }

    @Test
    public void callBeforeInitAnswersMinusOneAndMissingParameter1000() throws Exception {
        // Before init, tracking calls answer -1 with a fixed message even when their parameters
        // are valid.
        JSONObject ret = call("trackPageViewBegin", "{\"pageName\": \"home\"}");
        assertEquals(-1, ret.getInt("statusCode"));
        assertEquals("请确认MTA已启动!", ret.getString("msg"));

        call("init", "{\"reportStrategy\": 1}");
        assertEquals(1000, call("trackPageViewBegin", "{}").getInt("statusCode"));
        // After init a missing pageName answers 1000. So does a trackCustomEvent that has an
        // eventId but no args, which shows args is required too.
        assertEquals(1000, call("trackCustomEvent", "{\"eventId\": \"buy\"}").getInt("statusCode"));
    }

    @Test
    public void activeTimeIsReportedOnEnd() throws Exception {
        // trackActiveEnd logs one event with ev "active" whose duration is the two seconds the
        // looper advanced after trackActiveBegin.
        JSONObject event = events("trackActiveBegin", "{}", "trackActiveEnd", "{}").get(0);

        assertEquals("active", event.getString("ev"));
        assertEquals(2000, event.getLong("duration"));
    }

    @Test
    public void pageViewIsReportedWithItsDuration() throws Exception {
        // Begin and End must name the same page; the duration is measured between the two calls.
        JSONObject event = events("trackPageViewBegin", "{\"pageName\": \"home\"}", "trackPageViewEnd", "{\"pageName\": \"home\"}").get(0);

        assertEquals("home", event.getString("page"));
        assertEquals(2000, event.getLong("duration"));
    }

    @Test
    public void keyValueEvents() throws Exception {
        String kv = "{\"eventId\": \"buy\", \"kvs\": {\"name\": \"item\", \"value\": \"book\"}}";
        // Three calls yield two events: the plain key-value event is logged at once, Begin logs
        // nothing, and End logs the timed event. The kvs object {name, value} becomes a kv map, so
        // name "item" with value "book" reads back as kv.item = "book".
        List<JSONObject> events = events("trackCustomKeyValueEvent", kv,
                "trackCustomKeyValueEventBegin", kv, "trackCustomKeyValueEventEnd", kv);

        assertEquals(2, events.size());
        assertEquals("book", events.get(0).getJSONObject("kv").getString("item"));
        assertEquals("buy", events.get(1).getString("id"));
        assertEquals(2000, events.get(1).getLong("duration"));
    }

    @Test
    public void customEvents() throws Exception {
        String args = "{\"eventId\": \"share\", \"args\": \"wechat\"}";
        // The args string is reported as a one-element JSON array. As with key-value events, only
        // the plain call and the End call produce entries.
        List<JSONObject> events = events("trackCustomEvent", args, "trackCustomEventBegin", args, "trackCustomEventEnd", args);

        assertEquals(2, events.size());
        assertEquals("wechat", events.get(0).getJSONArray("args").getString(0));
        assertEquals(2000, events.get(1).getLong("duration"));
    }

    @Test
    public void developerStrategyKeepsEventsUntilCommitted() throws Exception {
        // Strategy 6 keeps every event queued. commitCachedStats then sends at most maxCount of
        // them, in the order they were tracked, so maxCount 1 sends only 10001.
        call("init", "{\"reportStrategy\": 6}");
        call("reportQQ", "{\"qq\": \"10001\"}");
        call("reportQQ", "{\"qq\": \"10002\"}");
        assertTrue(reported().isEmpty());

        call("commitCachedStats", "{\"maxCount\": 1}");
        assertEquals("10001", reported().get(0).getString("qq"));
        assertEquals(1, reported().size());
        // A commitCachedStats without maxCount answers 1000 and sends nothing. The next commit,
        // with maxCount 5, flushes the one event still queued.
        assertEquals(1000, call("commitCachedStats", "{}").getInt("statusCode"));
        call("commitCachedStats", "{\"maxCount\": 5}");
        assertEquals(2, reported().size());
    }

    @Test
    public void accountIsReportedFromItsOwnKeysAndRemoved() throws Exception {
        // Numeric userInfo fields are mapped to names: accountType 1 becomes PHONE_NO, requestType
        // 2 becomes REFLESH_TOKEN, and currentStatus 0 becomes LOGOUT. expireSec and
        // lastActivitySec pass through as longs.
        List<JSONObject> events = events("reportAccountExt", "{\"userInfo\": {\"accountType\": 1, \"account\": \"13800000000\","
                        + " \"requestType\": 2, \"currentStatus\": 0, \"expireSec\": 2000000000, \"lastActivitySec\": 1700000000}}",
                "removeAccountExt", "{\"accountType\": 1}");

        JSONObject account = events.get(0).getJSONObject("account");
        assertEquals("PHONE_NO", account.getString("type"));
        assertEquals("REFLESH_TOKEN", account.getString("requestType"));
        assertEquals("LOGOUT", account.getString("currentStatus"));
        assertEquals(2000000000L, account.getLong("expireSec"));
        assertEquals(1700000000L, account.getLong("lastActivitySec"));
        // removeAccountExt with the same accountType logs a second event, account_remove, with
        // removed set to true.
        assertEquals("account_remove", events.get(1).getString("ev"));
        assertTrue(events.get(1).getBoolean("removed"));
    }

    @Test
    public void customPropertyIsItsDefault() throws Exception {
        call("init", "{}");

        // No property named theme has been set, so the given defaultValue is what comes back.
        assertEquals("blue", call("getCustomProperty", "{\"key\": \"theme\", \"defaultValue\": \"blue\"}").getString("value"));
    }

    @Test
    public void appMonitorStatIsReported() throws Exception {
        // requestPackageSize is reported as reqSize and consumeMilliseconds as consume. No
        // response size was passed, so respSize is absent rather than 0.
        JSONObject monitor = events("reportAppMonitorStat", "{\"interface\": \"api.example\", \"requestPackageSize\": 100,"
                + " \"consumeMilliseconds\": 40, \"returnCode\": 500, \"resultType\": 1}").get(0).getJSONObject("monitor");

        assertEquals("api.example", monitor.getString("interface"));
        assertEquals(100, monitor.getLong("reqSize"));
        assertFalse(monitor.has("respSize"));
        assertEquals(40, monitor.getLong("consume"));
        assertEquals(500, monitor.getInt("returnCode"));
        assertEquals(1, monitor.getInt("resultType"));
    }

    @Test
    public void userPropertyValuesAreSentAsText() throws Exception {
        // The numeric age 30 is logged as the string "30", so user property values reach the log
        // as text.
        JSONObject properties = events("setUserProperty", "{\"user\": {\"age\": 30}}").get(0).getJSONObject("properties");

        assertEquals("30", properties.get("age"));
    }

    @Test
    public void qqIsReported() throws Exception {
        // A qq passed as a JSON number is reported as the string "10001".
        assertEquals("10001", events("reportQQ", "{\"qq\": 10001}").get(0).getString("qq"));
    }

    @Test
    public void errorAndExceptionAreReported() throws Exception {
        // trackError reports its text unchanged, while trackException reports text that contains
        // the exception name.
        List<JSONObject> events = events("trackError", "{\"error\": \"disk full\"}",
                "trackException", "{\"name\": \"IOError\", \"reason\": \"closed\", \"userInfo\": {\"page\": \"home\"}}");

        assertEquals("disk full", events.get(0).getString("error"));
        assertTrue(events.get(1).getString("exception").contains("IOError"));
        // Even with an empty userInfo, trackException answers a msg that begins with the method
        // name.
        assertEquals("trackException成功", call("trackException", "{\"name\": \"n\", \"reason\": \"r\", \"userInfo\": {}}").getString("msg"));
    }

    @Test
    public void monitorKeepsTheLastLocationUntilStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before startMonitor, because the test expects the simulated
        // GPS fix to reach the module.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        call("init", "{}");

        call("startMonitor", "{}");
        // The first fix arrives while monitoring; the second arrives after stopMonitor.
        // getLastLocation still answers 31.2/121.5, so stopping ends updates but keeps the last
        // fix.
        shadowOf(manager).simulateLocation(location(31.2, 121.5));
        ShadowLooper.idleMainLooper();
        call("stopMonitor", "{}");
        shadowOf(manager).simulateLocation(location(39.9, 116.4));
        ShadowLooper.idleMainLooper();

        JSONObject location = call("getLastLocation", "{}").getJSONObject("location");
        assertEquals(31.2, location.getDouble("lat"), 0.001);
        assertEquals(121.5, location.getDouble("lon"), 0.001);
    }

    /**
     * Builds a GPS-provider fix stamped with the current wall-clock time.
     */
    private static Location location(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
