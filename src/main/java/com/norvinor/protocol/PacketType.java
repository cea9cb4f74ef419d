/*
 * Gives every message kind of the socket protocol a fixed two-byte code. getCode supplies the
 * bytes a sender writes at the head of a frame, and fromCode turns the head of a received frame
 * back into a type. All types share class byte 0 and differ in the command byte, which is grouped
 * by feature: session, time sync, chat, group chat and friends.
 */
package com.norvinor.protocol;

/**
 * Each type is a class byte and a command byte, sent as the first two frame bytes. Pairs must stay
 * unique, since fromCode returns the first match.
 */
public enum PacketType {
	TCP_AUTH(0x0, 0x1),
	TCP_AUTH_RESPONSE(0x0, 0x2),
	TCP_PING(0x0, 0x3),
	
	TCP_GET_OFFLINE_MESSAGE(0x0, 0x4),
	TCP_GET_OFFLINE_NOTIFY(0x0, 0x5),
	TCP_KICKOFF(0x0, 0x6),
	TCP_LOGOUT(0x0, 0x7),
	
	TCP_SYNC_TIME(0x0, 0x8),
	TCP_SYNC_TIME_RESPONSE(0x0, 0x9),
	
	TCP_MESSAGE(0x0, 0x20),
	TCP_MESSAGE_ACK_S2C(0x0, 0x21),
	TCP_MESSAGE_ACK_C2S(0x0, 0x22),
	
	TCP_GROUPCHAT_MESSAGE(0x0, 0x30),
	TCP_GROUPCHAT_MESSAGE_ACK_S2C(0x0, 0x31),
	TCP_GROUPCHAT_MESSAGE_ACK_C2S(0x0, 0x32),
	
	TCP_GROUPCHAT_ADD(0x0, 0x33),
	TCP_GROUPCHAT_ADD_RESPONSE(0x0, 0x34),
	TCP_GROUPCHAT_DEL(0x0, 0x35),
	TCP_GROUPCHAT_DEL_RESPONSE(0x0, 0x36),
	TCP_GROUPCHAT_UPDATE_NAME(0x0, 0x37),
	TCP_GROUPCHAT_UPDATE_NAME_RESPONSE(0x0, 0x38),
	TCP_GROUPCHAT_SYNC(0x0, 0x39),
	
	TCP_GROUPCHAT_ADD_EXT(0x0, 0x3A),
	TCP_GROUPCHAT_ADD_EXT_RESPONSE(0x0, 0x3B),
	
	TCP_ADD_FRIEND(0x0, 0x40), //添加好友
	TCP_ADD_FRIEND_RESPONSE(0x0, 0x41),
	TCP_ANSWER_FRIEND(0x0, 0x42),
	TCP_ANSWER_FRIEND_RESPONSE(0x0, 0x43),
	TCP_DEL_FRIEND(0x0, 0x44),
	TCP_DEL_FRIEND_RESPONSE(0x0, 0x45),
	
	TCP_RECOMMAND_FRIEND(0x0, 0x46); //后台推荐
	
	private final byte[] code = new byte[2];

	/**
	 * Only the low eight bits of each argument are kept.
	 */
	private PacketType(int cls, int cmd) {
		code[0] = (byte) cls;
		code[1] = (byte) cmd;
	}

	/**
	 * Returns the enum's own array, so callers must not modify it.
	 */
	public byte[] getCode() {
		return code;
	}

	/**
	 * Reads only code[0] and code[1]; returns null for a pair not listed.
	 */
	public static PacketType fromCode(byte[] code) {
	
		// A linear scan over values(), which builds a fresh array on each call. The code array
		// must hold at least two bytes, or indexing throws.
		for (PacketType m : PacketType.values()) {
			if (m.code[0]==code[0] && m.code[1]==code[1]) {
				return m;
			}
		}
		
		return null;
	}
}
