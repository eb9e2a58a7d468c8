/*
 * Maps notify packet ids to notify classes and turns an incoming JSON object into a decoded notify
 * instance. ForceLogout is registered when the class loads, and callers may add or replace
 * mappings before packets arrive.
 */
package com.taldelor.live.core.socketIO.packet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 包工厂<br>
 * 用于解析通知包
 *
 */
public class PacketFactory {
	public static final int Login = 1001;// 登陆
	public static final int Logout = 1003;// 登出
	public static final int Heartbeat = 1015;// 心跳包

	// Notify包
	public static final int ForceLogout = 1005;// 被顶

	private static Map<Integer, Class<? extends BaseSocketNotify>> notifyClasses = new HashMap<Integer, Class<? extends BaseSocketNotify>>();
	static {
		notifyClasses.put(ForceLogout, ForceLogoutNotify.class);
	}

	/**
	 * 添加自定义通知包
	 */
	public static void addNotifyPacketMapping(
			int packetId,
			Class<? extends BaseSocketNotify> c) {
		// A duplicate id replaces the class registered earlier.
		notifyClasses.put(packetId, c);
	}

	/**
	 * 解析通知包
	 */
	public static BaseSocketNotify decodeNotifyPacket(JSONObject jo) {
		if (jo == null)
			return null;
		// optInt yields 0 when the key is missing, which finds no class unless one is registered
		// under 0.
		int packetId = jo.optInt("protocalId");
		Class<? extends BaseSocketNotify> c = notifyClasses.get(packetId);
		if (c == null)
			return null;
		BaseSocketNotify notify = null;
		try {
			notify = c.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Only the data sub-object is passed, and when it is absent decodeData receives null.
		notify.decodeData(jo.optJSONObject("data"));
		return notify;
	}
}
