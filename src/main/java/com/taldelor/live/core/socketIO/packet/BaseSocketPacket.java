/*
 * Carries a protocol id fixed by the constructor and read through getPacketID, plus a sequence
 * index that stays 0 until setIndex is called.
 */
package com.taldelor.live.core.socketIO.packet;

/**
 * 包的协议号和序号
 */
public abstract class BaseSocketPacket {
	private int protocalId;
	private int index;

	public BaseSocketPacket(int protocalId) {
		this.protocalId = protocalId;
	}

	public int getPacketID() {
		return protocalId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
