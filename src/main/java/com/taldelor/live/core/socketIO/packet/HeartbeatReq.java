/*
 * A heartbeat request under protocol id PacketFactory.Heartbeat that expects a BaseSocketACK and
 * sends its data object without adding any field.
 */
package com.taldelor.live.core.socketIO.packet;

import org.json.JSONObject;

/**
 * 心跳包 ({@link PacketFactory#Heartbeat})
 */
public class HeartbeatReq extends BaseSocketReq<BaseSocketACK> {

	public HeartbeatReq() {
		super(PacketFactory.Heartbeat, BaseSocketACK.class);
	}

	@Override
	protected JSONObject encodeData() {
		return getData();
	}
}
