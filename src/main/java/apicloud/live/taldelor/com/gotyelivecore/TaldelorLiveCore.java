/*
 * Bridges a JavaScript host to a live-room service: each jsmethod_ call reads room parameters,
 * builds a GLRoomSession through findSession and forwards the result to sendCallback. sendCallback
 * turns the result into JSON with convertToJson and reports code 200 as success and any other code
 * as an error. App credentials are registered once in the constructor from the module's feature
 * values, and again whenever the script calls registerApp. The session calls also work without
 * that, since each call gets a new session from GLCore.
 */
package apicloud.live.taldelor.com.gotyelivecore;

import android.text.TextUtils;

import com.taldelor.live.core.GLCore;
import com.taldelor.live.core.GLRoomSession;
import com.taldelor.live.core.model.AuthToken;
import com.taldelor.live.core.model.ClientUrl;
import com.taldelor.live.core.model.LiveContext;
import com.taldelor.live.core.model.RoomIdType;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaldelorLiveCore extends UZModule
{
	private static final String MODULE_NAME = "taldelorLiveCore";
	private static final String APP_KEY = "appKey";
	private static final String ACCESS_SECRET = "accessSecret";
	private static final String COMPANY_ID = "companyId";
	/**
	 * Maps the script-facing room id types to the library enum; findSession only ever looks up
	 * these two keys, so a lookup never yields null.
	 */
	private static final Map<String, RoomIdType> TYPE_MAP = Collections.unmodifiableMap(new HashMap<String, RoomIdType>() {{
		put("default", RoomIdType.TALDELOR);
		put("custom", RoomIdType.THIRD);
	}});

	/**
	 * Returns null for a null or empty context; otherwise it passes roomId, password and nickname
	 * to GLCore.createSession, so each call yields a session built from this call's parameters
	 * alone.
	 */
	public static GLRoomSession findSession(UZModuleContext moduleContext) {
		GLRoomSession session = null;
		if (moduleContext != null && !moduleContext.empty()) {
			String type = moduleContext.optString("type");
			// The match is exact and case-sensitive: "custom" selects THIRD, while "CUSTOM", "" or
			// a missing type all fall back to default, which selects TALDELOR.
			if (!"custom".equals(type)) {
				type = "default";
			}
			RoomIdType roomIdType = TYPE_MAP.get(type);
			session = GLCore.createSession(moduleContext.optString("roomId"), moduleContext.optString("password"), moduleContext.optString("nickname"), roomIdType);
		}
		return session;
	}

	/**
	 * Same mapping as the context overload, for callers holding a JSONObject; only a null object
	 * gives null.
	 */
	public static GLRoomSession findSession(JSONObject data) {
		GLRoomSession session = null;
		if (data != null) {
			String type = data.optString("type");
			if (!"custom".equals(type)) {
				type = "default";
			}
			RoomIdType roomIdType = TYPE_MAP.get(type);
			session = GLCore.createSession(data.optString("roomId"), data.optString("password"), data.optString("nickname"), roomIdType);
		}
		return session;
	}

	public TaldelorLiveCore(UZWebView uzWebView) {
		super(uzWebView);

		// Runs with the values from the module's configuration; when appKey or accessSecret is
		// missing, registerApp does nothing and the script must call jsmethod_registerApp itself.
		registerApp(getFeatureValue(MODULE_NAME, APP_KEY), getFeatureValue(MODULE_NAME, ACCESS_SECRET), getFeatureValue(MODULE_NAME, COMPANY_ID));
	}

	public void jsmethod_registerApp(UZModuleContext moduleContext) {
		registerApp(moduleContext.optString("appKey"), moduleContext.optString("accessSecret"), moduleContext.optString("companyId"));
	}

	public void jsmethod_setDebugLogEnabled(UZModuleContext moduleContext) {
		GLCore.setDebugLogEnbaled(moduleContext.optBoolean("enabled"));
	}

	public void jsmethod_authRoomSession(final UZModuleContext moduleContext) {
		GLRoomSession session = findSession(moduleContext);
		if (session == null) {
			// No room parameters: answered as the service answers an unverified call.
			sendCallback(moduleContext, 401, null, true);
			return;
		}
		session.auth(new GLRoomSession.Callback<AuthToken>() {
			@Override
			public void onFinish(int code, AuthToken data) {
				sendCallback(moduleContext, code, data, true);
			}
		});
	}

	public void jsmethod_destroyRoomSession(final UZModuleContext moduleContext) {
		// A null or empty context makes findSession return null, and that null is passed straight
		// to destroySession.
		GLCore.destroySession(findSession(moduleContext));
	}

	public void jsmethod_getLiveContext(final UZModuleContext moduleContext) {
		GLRoomSession session = findSession(moduleContext);
		if (session == null) {
			sendCallback(moduleContext, 401, null, true);
			return;
		}
		session.getLiveContext(new GLRoomSession.Callback<LiveContext>() {
			@Override
			public void onFinish(int code, LiveContext data) {
				sendCallback(moduleContext, code, data, true);
			}
		});
	}

	public void jsmethod_getClientUrl(final UZModuleContext moduleContext) {
		GLRoomSession session = findSession(moduleContext);
		if (session == null) {
			sendCallback(moduleContext, 401, null, true);
			return;
		}
		session.getClientUrl(new GLRoomSession.Callback<ClientUrl>() {
			@Override
			public void onFinish(int code, ClientUrl data) {
				sendCallback(moduleContext, code, data, true);
			}
		});
	}

	/**
	 * Registration needs both appKey and accessSecret to be non-empty; companyId is passed as
	 * given, even when empty or null.
	 */
	private void registerApp(String appKey, String accessSecret, String companyId) {
		if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(accessSecret)) {
			GLCore.registerApp(getContext(), appKey, accessSecret, companyId);
		}
	}

	/**
	 * Every call in this class passes keepCallback as true, so the script callback stays
	 * registered after it fires.
	 */
	private static void sendCallback(UZModuleContext moduleContext, int code, Object data, boolean keepCallback) {
		JSONObject value = convertToJson(data);

		// Only 200 counts as success. For any other code the error callback still gets the
		// converted data, which is null when there is none, plus a code and description object;
		// for example, 401 with no data sends null and {code: 401, description: ...}.
		if (code == 200) {
			moduleContext.success(value, keepCallback);
		} else {
			JSONObject error = new JSONObject();
			try {
				error.put("code", code);
				error.put("description", getErrorDescription(code));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(value, error, keepCallback);
		}
	}

	/**
	 * Codes 401, -101, -102 and -103 have fixed texts; any other code, such as 500, gets the
	 * generic text with the number appended.
	 */
	private static String getErrorDescription(int code) {
		String description;
		switch (code) {
			case 401:
				description = "验证失败";
				break;
			case -101:
				description = "任务被取消";
				break;
			case -102:
				description = "网络错误";
				break;
			case -103:
				description = "获取服务器Url失败";
				break;
			default:
				description = "未知错误: " + code;
				break;
		}
		return description;
	}

	private static JSONObject convertToJson(Object data) {
		JSONObject value = null;
		if (data != null) {
			value = new JSONObject();
			try {
				if (data instanceof AuthToken) {
					AuthToken authToken = (AuthToken) data;
					value.put("accessToken", authToken.getAccessToken());
					value.put("expiresIn", authToken.getExpiresIn());
					// The role is sent as its enum ordinal, so reordering the Role constants
					// changes the numbers scripts receive.
					value.put("role", authToken.getRole().ordinal());
					value.put("expired", authToken.isExpired());
					value.put("userStatus", authToken.getUserStatus());
				} else if (data instanceof LiveContext) {
					LiveContext liveContext = (LiveContext) data;
					value.put("recordingStatus", liveContext.getRecordingStatus());
					value.put("playUserCount", liveContext.getPlayUserCount());
				} else if (data instanceof ClientUrl) {
					ClientUrl clientUrl = (ClientUrl) data;
					value.put("educVisitorUrl", clientUrl.getEducVisitorUrl());
					value.put("modVisitorShareUrl", clientUrl.getModVisitorShareUrl());
				} else {
					// A type other than the three handled ones gives null, just as a null input
					// does.
					value = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}
}
