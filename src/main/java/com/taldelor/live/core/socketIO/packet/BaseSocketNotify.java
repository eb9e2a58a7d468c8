/*
 * Keeps the notification's data object exactly as decodeData receives it, without copying or
 * checking it.
 */
package com.taldelor.live.core.socketIO.packet;

import org.json.JSONObject;

/**
 * 服务端通知包, 保存通知的 data
 */
public class BaseSocketNotify {
	private JSONObject data;

	public JSONObject getData() {
		return data;
	}

	public void decodeData(JSONObject data) {
		this.data = data;
	}
}
