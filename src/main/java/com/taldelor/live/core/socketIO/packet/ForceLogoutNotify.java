package com.taldelor.live.core.socketIO.packet;

/**
 * 被顶通知 ({@link PacketFactory#ForceLogout})
 */
public class ForceLogoutNotify extends BaseSocketNotify {
}
