/*
 * Stand-in for the MTA SDK 3.4.7 (com.tencent.stat), only the members the tencentCloudMta module
 * calls. Each tracked call becomes an event, reported as one JSON line in Android's log under the
 * tag "MtaStandIn": at once under INSTANT; under the other strategies it is kept (at most
 * StatConfig's store count, the oldest dropped first) until commitEvents, and BATCH also reports
 * once its batch count is kept. Durations are measured on SystemClock.elapsedRealtime().
 */
package com.tencent.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class StatService {
    public static final String TAG = "MtaStandIn";
    private static final String SDK_VERSION = "3.4.7";

    private static Context context;
    private static final List<JSONObject> kept = new ArrayList<>();
    private static final Map<String, Long> beginTimes = new HashMap<>();
    private static final Map<StatMultiAccount.AccountType, StatMultiAccount> accounts = new HashMap<>();

    /** The application the service runs for (the stand-in's GPS monitor asks it for locations). */
    public static Context getContext() {
        return context;
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
        context = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                onPause(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void startStatService(Context ctx, String appKey, String sdkVersion)
            throws MtaSDkException {
        if (TextUtils.isEmpty(appKey)) {
            throw new MtaSDkException("no app key is set");
        }
        String[] asked = sdkVersion.split("\\.");
        String[] own = SDK_VERSION.split("\\.");
        for (int i = 0; i < asked.length; i++) {
            int diff = Integer.parseInt(asked[i]) - (i < own.length ? Integer.parseInt(own[i]) : 0);
            if (diff != 0) {
                if (diff > 0) {
                    throw new MtaSDkException("SDK " + sdkVersion + " is newer than " + SDK_VERSION);
                }
                break;
            }
        }
        context = ctx.getApplicationContext();
    }

    private static synchronized void track(String ev, Object... namesAndValues) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("ev", ev);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        JSONObject event = new JSONObject(values);
        if (StatConfig.strategy == StatReportStrategy.INSTANT) {
            Log.i(TAG, event.toString());
            return;
        }
        kept.add(event);
        if (kept.size() > StatConfig.maxStoreEventCount) {
            kept.remove(0);
        }
        if (StatConfig.strategy == StatReportStrategy.BATCH
                && kept.size() >= StatConfig.maxBatchReportCount) {
            commitEvents(context, kept.size());
        }
    }

    /**
     * Committed events only go to the log here; the MTA SDK itself sends them to its statistics
     * servers.
     */
    public static synchronized void commitEvents(Context ctx, int maxCount) {
        for (int i = 0; i < maxCount && !kept.isEmpty(); i++) {
            Log.i(TAG, kept.remove(0).toString());
        }
    }

    private static void begin(String key) {
        beginTimes.put(key, SystemClock.elapsedRealtime());
    }

    /** Tracks the event with its time since begin(key); without a begin nothing is tracked. */
    private static void end(String key, String ev, Object... namesAndValues) {
        Long begin = beginTimes.remove(key);
        if (begin != null) {
            Object[] values = Arrays.copyOf(namesAndValues, namesAndValues.length + 2);
            values[namesAndValues.length] = "duration";
            values[namesAndValues.length + 1] = SystemClock.elapsedRealtime() - begin;
            track(ev, values);
        }
    }

    public static void onResume(Context ctx) {
        begin("active");
    }

    public static void onPause(Context ctx) {
        end("active", "active");
    }

    public static void trackBeginPage(Context ctx, String pageName) {
        begin("page:" + pageName);
    }

    public static void trackEndPage(Context ctx, String pageName) {
        end("page:" + pageName, "page", "page", pageName);
    }

    public static void trackCustomKVEvent(Context ctx, String eventId, Properties properties) {
        track("kv", "id", eventId, "kv", properties);
    }

    public static void trackCustomBeginKVEvent(Context ctx, String eventId, Properties properties) {
        begin("kv:" + eventId + properties);
    }

    public static void trackCustomEndKVEvent(Context ctx, String eventId, Properties properties) {
        end("kv:" + eventId + properties, "kv", "id", eventId, "kv", properties);
    }

    public static void trackCustomEvent(Context ctx, String eventId, String... args) {
        track("custom", "id", eventId, "args", args);
    }

    public static void trackCustomBeginEvent(Context ctx, String eventId, String... args) {
        begin("custom:" + eventId + Arrays.toString(args));
    }

    public static void trackCustomEndEvent(Context ctx, String eventId, String... args) {
        end("custom:" + eventId + Arrays.toString(args), "custom", "id", eventId, "args", args);
    }

    public static void reportError(Context ctx, String error) {
        track("error", "error", error);
    }

    public static void reportException(Context ctx, Throwable exception) {
        track("exception", "exception", exception.toString());
    }

    public static synchronized void reportMultiAccount(Context ctx, StatMultiAccount account) {
        accounts.put(account.type, account);
        track("account_add", "account", account.values);
    }

    public static synchronized void removeMultiAccount(Context ctx,
            StatMultiAccount.AccountType type) {
        track("account_remove", "type", type.name(), "removed", accounts.remove(type) != null);
    }

    public static void reportQQ(Context ctx, String qq) {
        track("qq", "qq", qq);
    }

    public static void reportCustomProperty(Context ctx, JSONObject properties) {
        track("user_property", "properties", properties);
    }

    public static void reportAppMonitorStat(Context ctx, StatAppMonitor monitor) {
        track("app_monitor", "monitor", monitor.values);
    }
}
