/*
 * Keeps the acknowledgement's data object exactly as decodeData receives it, without copying or
 * checking it.
 */
package com.taldelor.live.core.socketIO.packet;

import org.json.JSONObject;

/**
 * 请求的应答包, 保存应答的 data
 */
public class BaseSocketACK {
	private JSONObject data;

	public JSONObject getData() {
		return data;
	}

	public void decodeData(JSONObject data) {
		this.data = data;
	}
}
