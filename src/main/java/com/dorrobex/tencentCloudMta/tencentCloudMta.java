/*
 * Bridges script calls from the hybrid web layer to the MTA statistics SDK, with one public
 * jsmethod_ method per script-facing call. jsmethod_init reads the app key and channel from the
 * module's feature configuration, applies reporting options, registers lifecycle callbacks,
 * prepares the GPS monitor and starts the stat service, setting isInit on success. Every other
 * jsmethod_ method first checks isInit and replies with statusCode -1 if the service was not
 * started, then checks its required parameters (statusCode 1000 when one is null), then forwards
 * to StatService, StatConfig or StatGpsMonitor. Each reply is a JSONObject with status, usually
 * statusCode, and msg, delivered through moduleContext.success even for failures, so callers must
 * inspect status rather than rely on an error callback. init must therefore run, and succeed,
 * before any tracking, account, property, monitor or location call does anything.
 */
package com.dorrobex.tencentCloudMta;

import android.app.Application;
import android.location.Location;

import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatMultiAccount;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.tencent.stat.lbs.StatGpsMonitor;
import com.tencent.stat.lbs.StatGpsOption;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Iterator;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * api云Mta模块
 *
 */
public class tencentCloudMta extends UZModule {
    /**
     * Feature group name under which getFeatureValue looks up androidAppKey and channel, both in
     * the constructor and again in init.
     */
    static String TAG = "tencentCloudMta";

    //是否配置了config(用来控制提示语句)
    private boolean isHasAppKey = true;
    /**
     * Per-instance flag, false until StatService.startStatService returns without throwing inside
     * init; every other jsmethod_ method gates on it and replies statusCode -1 while it is false.
     */
    private boolean isInit = false;

    /**
     * Only records whether both androidAppKey and channel are present in the feature
     * configuration; if either lookup yields null, isHasAppKey becomes false and init later
     * refuses to start, with no SDK call made here.
     */
    public tencentCloudMta(UZWebView webView) {
        super(webView);
        String appkey = getFeatureValue(TAG, "androidAppKey");
        String channel = getFeatureValue(TAG, "channel");
        if (null == appkey || null == channel) {
            isHasAppKey = false;
        }
    }

    /**
     * Configures and starts the stat service in a fixed order: app key and channel, send strategy,
     * caching and batching limits, lifecycle callbacks, GPS monitor setup, then the start call. A
     * missing config replies statusCode 1000 before any SDK call; a start failure replies
     * statusCode 1000 with the exception text and leaves isInit false. Calling it again repeats
     * every step.
     */
    public void jsmethod_init(UZModuleContext moduleContext) {
        if (!isHasAppKey) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", 1000);
                ret.put("msg", "请确认config已配置!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        //配置文件中手机APPkey
        String androidAppKey = getFeatureValue(TAG, "androidAppKey");
        String channel = getFeatureValue(TAG, "channel");

        // The limits below fall back to the shown defaults when the caller omits them, for example
        // maxBatchReportCount 30 and sendPeriodMinutes 1440; reportStrategy has no explicit
        // default and only values 1 to 7 select a strategy.
        int reportStrategy = moduleContext.optInt("reportStrategy");//上报策略
        int maxStoreEventCount = moduleContext.optInt("maxStoreEventCount", 1024);//最大上报事件
        int maxBatchReportCount = moduleContext.optInt("maxBatchReportCount", 30);//批量提交条数
        int maxSendRetryCount = moduleContext.optInt("maxSendRetryCount", 3);//发送重试次数
        int sendPeriodMinutes = moduleContext.optInt("sendPeriodMinutes", 1440);//延迟上报间隔时间
        int maxParallelTimmingEvents = moduleContext.optInt("maxParallelTimmingEvents", 1024);//并发监听事件数
        int maxReportEventLength = moduleContext.optInt("maxReportEventLength", 4096);//最大上报eventID长度

        //设定 App Key
        StatConfig.setAppKey(moduleContext.getContext(), androidAppKey);
        //设定MTA渠道
        StatConfig.setInstallChannel(moduleContext.getContext(), channel);
        //设定发送策略，若只想在 WiFi 下发送可设置为 ONLY_WIFI 策略
        switch (reportStrategy) {
            // Maps the caller's integer onto a StatReportStrategy, for example reportStrategy 2
            // selects BATCH and 5 selects PERIOD, which is the strategy that sendPeriodMinutes set
            // below applies to.
            case 1:
                //实时发送
                StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
                break;
            case 2:
                //批量发送
                StatConfig.setStatSendStrategy(StatReportStrategy.BATCH);
                break;
            case 3:
                //每次启动时发送
                StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
                break;
            case 4:
                //wifi下启动时发送
                StatConfig.setStatSendStrategy(StatReportStrategy.ONLY_WIFI);
                break;
            case 5:
                //按间隔时间定期发送
                StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
                break;
            case 6:
                //只在 API 调用 StatService.commitEvents() 时发送缓存信息。
                StatConfig.setStatSendStrategy(StatReportStrategy.DEVELOPER);
                break;
            case 7:
                //不管在什么网络下都仅在wifi环境发送,无wifi时不发送
                StatConfig.setStatSendStrategy(StatReportStrategy.ONLY_WIFI_NO_CACHE);
                break;
            // Any value outside 1 to 7, such as 0 or 8, skips setStatSendStrategy, so whatever
            // strategy the SDK already holds stays in force.
            default:
                break;
        }
        //开启智能上报功能
        StatConfig.setEnableSmartReporting(true);
        // 设置最多保存多少条用户事件到在缓存文件中，默认1024条。
        StatConfig.setMaxStoreEventCount(maxStoreEventCount);
        //批量提交条数 默认为30条
        StatConfig.setMaxBatchReportCount(maxBatchReportCount);
        //发送重试次数，默认为3次。
        StatConfig.setMaxSendRetryCount(maxSendRetryCount);
        //延迟上报间隔时间(分钟) 默认1440
        StatConfig.setSendPeriodMinutes(sendPeriodMinutes);
        //定义并发监听事件数 默认1024条
        StatConfig.setMaxParallelTimmingEvents(maxParallelTimmingEvents);
        //最大上报eventID长度 默认4096个字符
        StatConfig.setMaxReportEventLength(maxReportEventLength);
        //是否开启DEBUG开关
        StatConfig.setDebugEnable(false);

        // Registers activity lifecycle callbacks on the Application obtained from the module's
        // context; the cast needs getApplicationContext to return an Application instance.
        StatService.registerActivityLifecycleCallbacks((Application) mContext.getApplicationContext());
        //开启LBS
        StatGpsOption option = new StatGpsOption();
        // GPS option values are fixed here and cannot be changed by the script caller;
        // startMonitor and stopMonitor later operate on the singleton initialised with this
        // option.
        option.setMinTime(10L);
        option.setMinDistance(1000.0F);
        // The GPS monitor singleton is initialised before the start call, so it is already set up
        // by the time isInit turns true and startMonitor can be called.
        StatGpsMonitor.getInstance().init(option);

        // Only MtaSDkException is caught; the reply for either outcome is built inside this block
        // so the caller always receives exactly one response.
        try {
            //初始化并启动MTA
            StatService.startStatService(moduleContext.getContext(), androidAppKey, "3.4.7");
            // The flag is set only once the start call has returned, so a failed start leaves
            // the module not started.
            isInit = true;
            // Success reply uses statusCode 0, the same code every other successful call returns
            // where a code is included.
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", true);
                ret.put("statusCode", 0);
                ret.put("msg", "MTA初始化成功");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
        } catch (MtaSDkException e) {
            // MTA初始化失败
            JSONObject ret = new JSONObject();
            // The exception's toString is appended to the message, so the caller sees the SDK's
            // failure text after the fixed prefix; statusCode 1000 here matches the missing-config
            // reply.
            try {
                ret.put("status", false);
                ret.put("statusCode", 1000);
                ret.put("msg", "MTA初始化失败" + e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            moduleContext.success(ret, true);
        }
    }

    /**
     * Marks the start of an active session by forwarding to StatService.onResume with the module's
     * context; it takes no parameters and is meant to pair with trackActiveEnd.
     */
    public void jsmethod_trackActiveBegin(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        // Reached only after init succeeded; the call uses moduleContext.getContext rather than
        // the Application cast used in init.
        StatService.onResume(moduleContext.getContext());
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            ret.put("msg", "trackActiveBegin成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Counterpart of trackActiveBegin, forwarding to StatService.onPause so the SDK can close the
     * session opened by the matching begin call.
     */
    public void jsmethod_trackActiveEnd(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        StatService.onPause(moduleContext.getContext());
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            ret.put("msg", "trackActiveEnd成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Starts timing a named page by passing pageName to StatService.trackBeginPage; the same
     * pageName must later go to trackPageViewEnd for the SDK to pair the two.
     */
    public void jsmethod_trackPageViewBegin(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        // A null pageName replies statusCode 1000 without touching the SDK.
        if (moduleContext.isNull("pageName")) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", 1000);
                ret.put("msg", "请确认参数pageName是否传递!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }

        // optString turns a non-string pageName into its string form, for example 12 becomes "12",
        // so begin and end calls pair only if both sides produce the same text.
        String pageName = moduleContext.optString("pageName");
        StatService.trackBeginPage(moduleContext.getContext(), pageName);
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            ret.put("msg", "trackPageViewBegin成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Ends timing for the page named by pageName through StatService.trackEndPage, mirroring
     * trackPageViewBegin's checks and reply shape.
     */
    public void jsmethod_trackPageViewEnd(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        if (moduleContext.isNull("pageName")) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", 1000);
                ret.put("msg", "请确认参数pageName是否传递!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }

        String pageName = moduleContext.optString("pageName");
        // The page name passed here is matched by the SDK against the one given to trackBeginPage.
        StatService.trackEndPage(moduleContext.getContext(), pageName);
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            ret.put("msg", "trackPageViewEnd成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Reports one key-value event: eventId names the event and the kvs object supplies a single
     * name and value pair, which becomes the only entry in the Properties passed to
     * StatService.trackCustomKVEvent.
     */
    public void jsmethod_trackCustomKeyValueEvent(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        // Both eventId and kvs must be present; if either is null the reply is statusCode 1000 and
        // no event is sent.
        if (moduleContext.isNull("eventId") || moduleContext.isNull("kvs")) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", 1000);
                ret.put("msg", "请确认参数eventId、kvs是否传递!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }

        String eventId = moduleContext.optString("eventId");
        // Only the name and value keys of kvs are read; any other keys in the object are ignored,
        // and optString converts non-string values, so {"name":"level","value":3} yields the
        // property level=3.
        JSONObject jsonObject = moduleContext.optJSONObject("kvs");

        //自定义事件，其中的name，value是用户自定义的
        String name = jsonObject.optString("name");
        String value = jsonObject.optString("value");
        // A fresh Properties per call, holding exactly one entry, so nothing carries over between
        // events.
        Properties prop = new Properties();
        prop.setProperty(name, value);
        StatService.trackCustomKVEvent(moduleContext.getContext(), eventId, prop);
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            ret.put("msg", "trackCustomKeyValueEvent成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Begins a timed key-value event; builds the same single-entry Properties as
     * trackCustomKeyValueEvent and hands it to StatService.trackCustomBeginKVEvent.
     */
    public void jsmethod_trackCustomKeyValueEventBegin(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        if (moduleContext.isNull("eventId") || moduleContext.isNull("kvs")) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", 1000);
                ret.put("msg", "请确认参数eventId、kvs是否传递!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }

        String eventId = moduleContext.optString("eventId");
        JSONObject jsonObject = moduleContext.optJSONObject("kvs");

        //自定义事件，其中的name，value是用户自定义的
        String name = jsonObject.optString("name");
        String value = jsonObject.optString("value");
        Properties prop = new Properties();
        prop.setProperty(name, value);
        // The eventId and property passed here are what trackCustomKeyValueEventEnd must repeat
        // for the SDK to close the same timed event.
        StatService.trackCustomBeginKVEvent(moduleContext.getContext(), eventId, prop);
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            ret.put("msg", "trackCustomKeyValueEventBegin成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Ends a timed key-value event opened by trackCustomKeyValueEventBegin, building the
     * single-entry Properties from kvs in the same way.
     */
    public void jsmethod_trackCustomKeyValueEventEnd(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        if (moduleContext.isNull("eventId") || moduleContext.isNull("kvs")) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", 1000);
                ret.put("msg", "请确认参数eventId、kvs是否传递!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }

        String eventId = moduleContext.optString("eventId");
        JSONObject jsonObject = moduleContext.optJSONObject("kvs");

        //自定义事件，其中的name，value是用户自定义的
        String name = jsonObject.optString("name");
        String value = jsonObject.optString("value");
        Properties prop = new Properties();
        prop.setProperty(name, value);
        // Forwarded with the same eventId and property shape as the begin call so the SDK can
        // match them.
        StatService.trackCustomEndKVEvent(moduleContext.getContext(), eventId, prop);
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            ret.put("msg", "trackCustomKeyValueEventEnd成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Reports a plain custom event: eventId plus args, where args is read as one string and passed
     * whole to StatService.trackCustomEvent.
     */
    public void jsmethod_trackCustomEvent(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        // Both eventId and args are required; a null in either stops the call with statusCode
        // 1000.
        if (moduleContext.isNull("eventId") || moduleContext.isNull("args")) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", 1000);
                ret.put("msg", "请确认参数eventId、args是否传递!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }

        String eventId = moduleContext.optString("eventId");
        // optString turns whatever args holds into text, so an array such as ["a","b"] arrives as
        // its JSON string rather than as separate values.
        String args = moduleContext.optString("args");
        StatService.trackCustomEvent(moduleContext.getContext(), eventId, args);
        // The success reply here carries status and msg only, with no statusCode key, unlike most
        // other calls.
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("msg", "trackCustomEvent成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Starts a timed custom event by passing eventId and the args string to
     * StatService.trackCustomBeginEvent; trackCustomEventEnd must be called with matching values.
     */
    public void jsmethod_trackCustomEventBegin(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        if (moduleContext.isNull("eventId") || moduleContext.isNull("args")) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", 1000);
                ret.put("msg", "请确认参数eventId、args是否传递!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }

        String eventId = moduleContext.optString("eventId");
        String args = moduleContext.optString("args");
        // Opening half of the timed pair, using the same string conversion of args as
        // trackCustomEvent.
        StatService.trackCustomBeginEvent(moduleContext.getContext(), eventId, args);
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            ret.put("msg", "trackCustomEventBegin成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Closes a timed custom event started by trackCustomEventBegin, forwarding eventId and the
     * args string to StatService.trackCustomEndEvent.
     */
    public void jsmethod_trackCustomEventEnd(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        if (moduleContext.isNull("eventId") || moduleContext.isNull("args")) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", 1000);
                ret.put("msg", "请确认参数eventId、args是否传递!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }

        String eventId = moduleContext.optString("eventId");
        String args = moduleContext.optString("args");
        // Closing half of the pair; the SDK matches it to the begin call by the values given.
        StatService.trackCustomEndEvent(moduleContext.getContext(), eventId, args);
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            ret.put("msg", "trackCustomEventEnd成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Flushes cached events on demand through StatService.commitEvents, with maxCount as the upper
     * limit on how many are sent in this call.
     */
    public void jsmethod_commitCachedStats(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        // maxCount has no fallback; a null value replies statusCode 1000 instead of sending
        // anything.
        if (moduleContext.isNull("maxCount")) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", 1000);
                ret.put("msg", "请确认参数maxCount是否传递!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }

        // The integer read here goes straight to commitEvents without range checks.
        int maxCount = moduleContext.optInt("maxCount");//最多发送的条数

        StatService.commitEvents(moduleContext.getContext(), maxCount);
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            ret.put("msg", "commitCachedStats成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Builds a StatMultiAccount from the userInfo object and reports it: accountType picks the
     * AccountType, requestType and currentStatus pick the request type and status, and the expiry
     * and last-activity times fall back to values derived from the current clock when not
     * positive.
     */
    public void jsmethod_reportAccountExt(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        if (moduleContext.isNull("userInfo")) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", 1000);
                ret.put("msg", "请确认参数userInfo是否传递!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }

        // Only a null userInfo is rejected; each field inside it has its own default read below.
        JSONObject userInfo = moduleContext.optJSONObject("userInfo");

        // accountType defaults to 0, which no case handles, so an omitted type ends in UNDEFINED
        // through the default branch.
        int accountType = userInfo.optInt("accountType", 0);//账号类型
        String account = userInfo.optString("account");//账号名称
        // requestType and currentStatus default to -1, which matches no case in their switches and
        // so also lands in the UNDEFINED branches.
        int requestTypeEnum = userInfo.optInt("requestType", -1);//请求类型
        int currentStatusEnum = userInfo.optInt("currentStatus", -1);//账号状态
        // Zero defaults for both times make the checks below fall back to the clock-based values.
        long expireSec = userInfo.optLong("expireSec", 0);//账号过期时间
        long lastActivitySec = userInfo.optLong("lastActivitySec", 0);//账号最后活动时间

        // The default branch of the following switch always assigns an account, so account_normal
        // is non-null before the setters are called.
        StatMultiAccount account_normal = null;
        // Integer codes map to AccountType constants, for example 2 gives EMAIL and 2001 gives
        // CUSTOM; any unlisted value, such as 7, gives UNDEFINED with the given account string.
        switch (accountType) {
            default:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.UNDEFINED, account);
                break;
            case 1:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.PHONE_NO, account);
                break;
            case 2:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.EMAIL, account);
                break;
            case 3:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.QQ_NUM, account);
                break;
            case 1000:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.OPEN_WEIXIN, account);
                break;
            case 1001:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.OPEN_QQ, account);
                break;
            case 1002:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.OPEN_WEIBO, account);
                break;
            case 1003:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.OPEN_ALIPAY, account);
                break;
            case 1004:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.OPEN_TAOBAO, account);
                break;
            case 1005:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.OPEN_DOUBAN, account);
                break;
            case 1006:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.OPEN_FACEBOOK, account);
                break;
            case 1007:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.OPEN_TWITTER, account);
                break;
            case 1008:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.OPEN_GOOGLE, account);
                break;
            case 1009:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.OPEN_BAIDU, account);
                break;
            case 1010:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.OPEN_JINGDONG, account);
                break;
            case 1011:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.OPEN_DINGDING, account);
                break;
            case 1012:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.OPEN_XIAOMI, account);
                break;
            case 1013:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.OPEN_LINKIN, account);
                break;
            case 1014:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.OPEN_LINE, account);
                break;
            case 1015:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.OPEN_INSTAGRAM, account);
                break;
            case 2000:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.GUEST_MODE, account);
                break;
            case 2001:
                account_normal = new StatMultiAccount(StatMultiAccount.AccountType.CUSTOM, account);
                break;
        }

        // requestType 1 to 4 select NORMAL_LOGIN, REFLESH_TOKEN, EXCH_SHORT_TOKEN and
        // EXCH_3PART_TOKEN in that order; anything else, including the default -1, sets UNDEFINED.
        switch (requestTypeEnum) {
            default:
                account_normal.setRequestType(StatMultiAccount.AccountRequestType.UNDEFINED);
                break;
            case 1:
                account_normal.setRequestType(StatMultiAccount.AccountRequestType.NORMAL_LOGIN);
                break;
            case 2:
                account_normal.setRequestType(StatMultiAccount.AccountRequestType.REFLESH_TOKEN);
                break;
            case 3:
                account_normal.setRequestType(StatMultiAccount.AccountRequestType.EXCH_SHORT_TOKEN);
                break;
            case 4:
                account_normal.setRequestType(StatMultiAccount.AccountRequestType.EXCH_3PART_TOKEN);
                break;
        }

        // currentStatus 0 sets LOGOUT and 1 sets NORMAL; every other value sets UNDEFINED, so the
        // setter is always called once.
        switch (currentStatusEnum) {
            case 0:
                account_normal.setCurrentStatusType(StatMultiAccount.AccountStatus.LOGOUT);
                break;
            case 1:
                account_normal.setCurrentStatusType(StatMultiAccount.AccountStatus.NORMAL);
                break;
            default:
                account_normal.setCurrentStatusType(StatMultiAccount.AccountStatus.UNDEFINED);
                break;
        }

        // Whole seconds since the epoch, truncated: 1,234,567 ms becomes 1234.
        long currentSec = System.currentTimeMillis() / 1000;
        // 主动设置过期时间expireSec
        if (0 < expireSec) {
            account_normal.setExpireTimeSec(expireSec);
        } else {
            // With expireSec not positive the expiry is 1440 seconds after now, so currentSec 1000
            // gives an expiry of 2440.
            account_normal.setExpireTimeSec(1440L + currentSec);
        }
        // 主动设置最后活动时间lastTimeSec
        if (0 < lastActivitySec) {
            account_normal.setLastTimeSec(lastActivitySec);
        } else {
            // With lastActivitySec not positive the last activity time is the current second, for
            // example 1000.
            account_normal.setLastTimeSec(currentSec);
        }

        // The fully populated account object is handed to the SDK in one call; no reply is built
        // until it returns.
        StatService.reportMultiAccount(moduleContext.getContext(), account_normal);
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            ret.put("msg", "reportAccountExt成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Removes the reported account of one type through StatService.removeMultiAccount, using the
     * same integer-to-AccountType mapping as reportAccountExt.
     */
    public void jsmethod_removeAccountExt(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        // accountType must be present even though optInt below supplies 0 as a fallback.
        if (moduleContext.isNull("accountType")) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", 1000);
                ret.put("msg", "请确认参数accountType是否传递!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }


        // Only the type is sent; no account string is needed to remove an entry.
        int accountType = moduleContext.optInt("accountType", 0);//账号类型
        // Same codes as reportAccountExt, for example 3 removes QQ_NUM; unlisted codes, including
        // 0, remove the UNDEFINED entry.
        switch (accountType) {
            default:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.UNDEFINED);
                break;
            case 1:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.PHONE_NO);
                break;
            case 2:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.EMAIL);
                break;
            case 3:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.QQ_NUM);
                break;
            case 1000:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.OPEN_WEIXIN);
                break;
            case 1001:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.OPEN_QQ);
                break;
            case 1002:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.OPEN_WEIBO);
                break;
            case 1003:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.OPEN_ALIPAY);
                break;
            case 1004:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.OPEN_TAOBAO);
                break;
            case 1005:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.OPEN_DOUBAN);
                break;
            case 1006:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.OPEN_FACEBOOK);
                break;
            case 1007:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.OPEN_TWITTER);
                break;
            case 1008:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.OPEN_GOOGLE);
                break;
            case 1009:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.OPEN_BAIDU);
                break;
            case 1010:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.OPEN_JINGDONG);
                break;
            case 1011:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.OPEN_DINGDING);
                break;
            case 1012:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.OPEN_XIAOMI);
                break;
            case 1013:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.OPEN_LINKIN);
                break;
            case 1014:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.OPEN_LINE);
                break;
            case 1015:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.OPEN_INSTAGRAM);
                break;
            case 2000:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.GUEST_MODE);
                break;
            case 2001:
                StatService.removeMultiAccount(moduleContext.getContext(), StatMultiAccount.AccountType.CUSTOM);
                break;
        }

        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            ret.put("msg", "removeAccountExt成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Reads a custom configuration property from StatConfig.getCustomProperty and returns it under
     * the reply's value key.
     */
    public void jsmethod_getCustomProperty(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        if (moduleContext.isNull("key")) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", 1000);
                ret.put("msg", "请确认参数key是否传递!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }

        // key is required; defaultValue is optional and, when omitted, the empty string is used as
        // the fallback passed to the SDK.
        String key = moduleContext.optString("key");
        String defString = moduleContext.optString("defaultValue", "");
        // The SDK returns defString when it holds nothing for key, so the caller receives its own
        // defaultValue in that case.
        String value = StatConfig.getCustomProperty(key, defString);
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            // value is the only extra field in this reply beyond status, statusCode and msg.
            ret.put("value", value);
            ret.put("msg", "getCustomProperty成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Reports one network call to the SDK's app monitor: the interface name is required, and
     * sizes, duration, return code, result type and sampling are optional, with non-positive sizes
     * and duration left unset on the monitor.
     */
    public void jsmethod_reportAppMonitorStat(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        if (moduleContext.isNull("interface")) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", 1000);
                ret.put("msg", "请确认参数interface是否传递!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }

        // Only interface is checked for null; every other field falls back to 0.
        String theInterface = moduleContext.optString("interface");//接口信息，可以是域名、ip地址或自定义的某个名字
        // A size or duration of 0 or below skips its setter, so omitting requestPackageSize leaves
        // the monitor's own request size untouched.
        long reqSize = moduleContext.optLong("requestPackageSize", 0);//请求的应用包大小，设置的值必需大于0
        long respSize = moduleContext.optLong("responsePackageSize", 0);//响应的应用包大小，设置的值必需大于0
        long consume = moduleContext.optLong("consumeMilliseconds", 0);//请求/响应消耗的时间，设置的值必需大于0
        int returnCode = moduleContext.optInt("returnCode", 0);//请求/响应返回代码，可以是http请求状态码，也可以由开发者自定义
        int resultType = moduleContext.optInt("resultType", 0);//请求/响应的结果 监控类型 0 成功，1 失败
        int sampling = moduleContext.optInt("sampling", 0);//是否采样

        // A new monitor per call, named by the interface string.
        StatAppMonitor monitor = new StatAppMonitor(theInterface);
        // 主动设置请求包大小
        if (0 < reqSize) {
            monitor.setReqSize(reqSize);
        }
        // 主动设置响应包大小
        if (0 < respSize) {
            monitor.setRespSize(respSize);
        }
        // 主动设置请求/响应消耗的时间
        if (0 < consume) {
            monitor.setMillisecondsConsume(consume);
        }
        // 主动设置返回代码
        monitor.setReturnCode(returnCode);
        // Only 0, 1 and 2 reach setResultType; resultType 5, for example, matches no case and
        // leaves the monitor's result type as constructed.
        switch (resultType) {
            case 0:
                monitor.setResultType(0);
                break;
            case 1:
                monitor.setResultType(1);
                break;
            case 2:
                monitor.setResultType(2);
                break;
        }
        // 主动设置是否采样
        monitor.setSampling(sampling);

        // returnCode and sampling are always set, even when the caller left them at 0.
        StatService.reportAppMonitorStat(moduleContext.getContext(), monitor);
        // Like trackCustomEvent, this success reply omits the statusCode key.
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("msg", "reportAppMonitorStat成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Copies every key of the user object into a new JSONObject with each value converted to a
     * string, then reports it through StatService.reportCustomProperty.
     */
    public void jsmethod_setUserProperty(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        if (moduleContext.isNull("user")) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", 1000);
                ret.put("msg", "请确认参数user是否传递!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }

        //自定义属性，键值对格式，值统一转为字符串
        JSONObject user = moduleContext.optJSONObject("user");
        // A new object is built rather than forwarding user directly so that numbers, booleans and
        // nested objects arrive as strings.
        JSONObject jsonObject = new JSONObject();
        // Iterates all keys in the order JSONObject.keys yields them; an empty user object reports
        // an empty property set.
        for (Iterator<String> iterator = user.keys(); iterator.hasNext(); ) {
            String key = iterator.next();
            // optString converts any value to text, so {"age":30,"vip":true} is reported as
            // {"age":"30","vip":"true"}.
            String value = user.optString(key);
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Called once with the complete converted set, after the loop has copied every key.
        StatService.reportCustomProperty(moduleContext.getContext(), jsonObject);
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            ret.put("msg", "setUserProperty成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Forwards a single qq string to StatService.reportQQ after the usual start and null checks.
     */
    public void jsmethod_reportQQ(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        if (moduleContext.isNull("qq")) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", 1000);
                ret.put("msg", "请确认参数qq是否传递!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }

        // optString gives the text form of the parameter, so a numeric qq value is sent as its
        // digits.
        String qq = moduleContext.optString("qq");

        StatService.reportQQ(moduleContext.getContext(), qq);
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            ret.put("msg", "reportQQ成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Sends a caller-supplied error text to StatService.reportError; no exception object is built.
     */
    public void jsmethod_trackError(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        if (moduleContext.isNull("error")) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", 1000);
                ret.put("msg", "请确认参数error是否传递!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }

        // Any non-string error value becomes its string form before reporting.
        String err = moduleContext.optString("error");
        // 手动上报错误
        StatService.reportError(moduleContext.getContext(), err);
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            ret.put("msg", "trackError成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Wraps name, reason and userInfo into one Exception message and reports it through
     * StatService.reportException; nothing is thrown.
     */
    public void jsmethod_trackException(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        // All three of name, reason and userInfo are required; a null in any one replies
        // statusCode 1000.
        if (moduleContext.isNull("name") || moduleContext.isNull("reason") || moduleContext.isNull("userInfo")) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", 1000);
                ret.put("msg", "请确认参数name、reason、userInfo是否传递!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }

        String name = moduleContext.optString("name");
        String reason = moduleContext.optString("reason");
        JSONObject userInfo = moduleContext.optJSONObject("userInfo");

        // The message joins the three parts with fixed labels and two spaces between them; name
        // "IO", reason "timeout" and userInfo {"a":1} give "异常名称：IO  错误信息：timeout  详细信息：{"a":1}".
        Exception e = new Exception("异常名称：" + name + "  " + "错误信息：" + reason + "  " + "详细信息：" + userInfo);
        StatService.reportException(moduleContext.getContext(), e);
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            ret.put("msg", "trackException成功");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Starts location collection on the GPS monitor singleton that init configured; gated only by
     * isInit.
     */
    public void jsmethod_startMonitor(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        // Relies on the init call to StatGpsMonitor made in jsmethod_init, which ran before isInit
        // became true.
        StatGpsMonitor.getInstance().startMonitor();
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            ret.put("msg", "startMonitor成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Stops location collection on the same GPS monitor singleton started by startMonitor.
     */
    public void jsmethod_stopMonitor(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        StatGpsMonitor.getInstance().stopMonitor();
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            ret.put("msg", "stopMonitor成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Returns the monitor's last known position as a location object holding lat and lon, or an
     * empty object when none is known yet.
     */
    public void jsmethod_getLastLocation(UZModuleContext moduleContext) {
        if (!isInit) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", false);
                ret.put("statusCode", -1);
                ret.put("msg", "请确认MTA已启动!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, true);
            return;
        }
        // Reads whatever the monitor last recorded; startMonitor is not required by this method,
        // so before any fix the result is null.
        Location location = StatGpsMonitor.getInstance().getLastLocation();
        // Created empty and filled only when a location exists, so the reply always has a location
        // key.
        JSONObject msg = new JSONObject();
        // 尚未取得定位时返回空的location
        if (location != null) {
            try {
                msg.put("lat", location.getLatitude());
                msg.put("lon", location.getLongitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("statusCode", 0);
            // The nested object is {"lat":..,"lon":..} with doubles from Location, or {} when no
            // location was recorded.
            ret.put("location", msg);
            ret.put("msg", "getLastLocation成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }
}
