/*
 * Drives both APICloud modules the way the engine's script bridge would, one call per entry of a
 * JSON calls file, inside a Robolectric application. Setup order matters: ChatServer comes before
 * LiveService because LiveService is given the chat URL, and the web view's feature config must
 * exist before either module is built from it. Each call's answers are gathered by its context's
 * callback, the main looper is then idled so posted work runs, and only then is the call printed.
 * The counter reported is shared across the loop so each MTA log line is printed once.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import apicloud.live.taldelor.com.gotyelivecore.TaldelorLiveCore;
import com.dorrobex.tencentCloudMta.tencentCloudMta;
import com.taldelor.live.core.StandIns;
import com.tencent.stat.StatService;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.ChatServer;
import standin.LiveService;

/**
 * The APICloud host's part, in short: it starts the stand-ins, builds the UZWebView with both
 * modules' feature config from examples/host.json, creates each module as the engine does, and
 * makes each script call of the calls file, printing each answer and each MTA event as JSON.
 *   mvn -q test -Dtest=HostExample -Dcalls=examples/calls.json
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        JSONObject host = new JSONObject(new String(Files.readAllBytes(Paths.get("examples/host.json"))));
        ChatServer chat = new ChatServer();
        LiveService live = new LiveService(host.getJSONObject("liveService"), chat.getUrl());
        live.useAsProxy();
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the application before any module exists; the modules reach this same
        // application through the web view and each call's context.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        UZWebView webView = new UZWebView(app, host.getJSONObject("features"));
        // Keys must equal the "module" field of each call entry; an unknown name yields null here
        // and the reflective call below throws NullPointerException.
        Map<String, UZModule> modules = new HashMap<>();
        modules.put("taldelorLiveCore", new TaldelorLiveCore(webView));
        modules.put("tencentCloudMta", new tencentCloudMta(webView));

        String callsFile = System.getProperty("calls", "examples/calls.json");
        JSONArray calls = new JSONArray(new String(Files.readAllBytes(Paths.get(callsFile))));
        // Index of the first MTA log entry not yet printed; it only grows, so events logged during
        // one call are printed after that call and never again.
        int reported = 0;
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.getJSONObject(i);
            String method = call.getString("method");
            // One element per callback invocation, holding {ret, err}; the third callback argument
            // is not used.
            List<JSONObject[]> answers = new ArrayList<>();
            // optJSONObject gives null when the entry has no "params" object, and that null is
            // passed to the context as is.
            UZModuleContext context = new UZModuleContext(call.optJSONObject("params"), app,
                    (ret, err, keep) -> answers.add(new JSONObject[]{ret, err}));
            UZModule module = modules.get(call.getString("module"));
            // getMethod finds only public methods named jsmethod_ plus the call's method that take
            // exactly one UZModuleContext; a missing one throws NoSuchMethodException, and an
            // exception thrown inside the module arrives wrapped in InvocationTargetException.
            module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
            // These three methods are not waited on; every other method blocks the loop until at
            // least one answer has been recorded.
            if (!method.matches("registerApp|setDebugLogEnabled|destroyRoomSession")) {
                StandIns.await(() -> !answers.isEmpty());
            }
            if (method.equals("startMonitor")) {
                // the device gets a GPS fix while the monitor runs
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(31.23);
                fix.setLongitude(121.47);
                fix.setTime(System.currentTimeMillis());
                // The fix is pushed through the shadow LocationManager only after startMonitor has
                // returned, so it reaches whatever listeners that call registered.
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            }
            // the user takes a second before the next call
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            for (JSONObject[] answer : answers) {
                // Each answer overwrites the "answer" key, so with two answers only the last is
                // printed; putOpt skips nulls, so an answer carrying only an error has no "ret"
                // key.
                call.put("answer", new JSONObject().putOpt("ret", answer[0]).putOpt("err", answer[1]));
            }
            System.out.println(call);
            // Returns every log entry under the MTA tag since the test began, so the loop starts
            // at reported rather than 0.
            List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag(StatService.TAG);
            for (; reported < events.size(); reported++) {
                System.out.println("    MTA event " + events.get(reported).msg);
            }
        }
        // Both services run until after the last call; LiveService is stopped before the chat
        // server it was given the URL of.
        live.stop();
        chat.stop();
    }
}
