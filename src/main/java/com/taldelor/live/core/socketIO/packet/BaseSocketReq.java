/*
 * Serializes an outgoing socket request into a Base64 JSON envelope and builds its typed
 * acknowledgement. Subclasses supply the payload through encodeData, and the ack class passed to
 * the constructor is created reflectively when a reply arrives.
 */
package com.taldelor.live.core.socketIO.packet;

import android.util.Base64;

import com.taldelor.live.core.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础包请求体
 *
 */
public abstract class BaseSocketReq<T extends BaseSocketACK> extends BaseSocketPacket {
	private Class<T> ackClass;
	/**
	 * encodePacket sends only what encodeData returns, so a subclass that fills this object must
	 * return it from encodeData.
	 */
	private JSONObject data = new JSONObject();

	protected JSONObject getData() {
		return data;
	}

	abstract protected JSONObject encodeData() throws JSONException;

	public BaseSocketReq(int protocalId, Class<T> ackClass) {
		super(protocalId);
		this.ackClass = ackClass;
	}

	public String encodePacket() {
		JSONObject data = null;
		JSONObject json = new JSONObject();
		try {
			json.put("protocalId", getPacketID());
			if (getIndex() > 0) {
				json.put("index", getIndex());
			}
			data = encodeData();

			if (data != null) {
				json.put("data", data);
			}
		} catch (JSONException e) {
			// The exception is only printed, and the fields put before it are still encoded and
			// sent.
			e.printStackTrace();
		}
		
		return Base64.encodeToString(StringUtil.getBytes(json.toString()),Base64.DEFAULT);
	}

	public T decodeACK(JSONObject json) {
		if(ackClass==null)
			return null;
		T ack = null;
		try {
			// This needs an accessible no-arg constructor, and any reflective failure yields null.
			// Unlike notify packets, the whole reply object is decoded, not its data field.
			ack = ackClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		ack.decodeData(json);
		return ack;
	}
}
