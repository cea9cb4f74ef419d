package com.norvinor.protocol;

/**
 * Each type is a class byte and a command byte, sent as the first two frame bytes. Pairs must stay
 * unique, since fromCode returns the first match.
 */
public enum PacketType {
	TCP_AUTH((byte)0x0, (byte)0x1),
	TCP_AUTH_RESPONSE((byte)0x0, (byte)0x2),
	TCP_PING((byte)0x0, (byte)0x3),
	
	TCP_GET_OFFLINE_MESSAGE((byte)0x0,(byte) 0x4),
	TCP_GET_OFFLINE_NOTIFY((byte)0x0, (byte)0x5),
	TCP_KICKOFF((byte)0x0, (byte)0x6),
	TCP_LOGOUT((byte)0x0, (byte)0x7),
	
	TCP_SYNC_TIME((byte)0x0, (byte)0x8),
	TCP_SYNC_TIME_RESPONSE((byte)0x0, (byte)0x9),
	
	TCP_MESSAGE((byte)0x0, (byte)0x20),
	TCP_MESSAGE_ACK_S2C((byte)0x0, (byte)0x21),
	TCP_MESSAGE_ACK_C2S((byte)0x0, (byte)0x22),
	
	TCP_GROUPCHAT_MESSAGE((byte)0x0, (byte)0x30),
	TCP_GROUPCHAT_MESSAGE_ACK_S2C((byte)0x0, (byte)0x31),
	TCP_GROUPCHAT_MESSAGE_ACK_C2S((byte)0x0, (byte)0x32),
	
	TCP_GROUPCHAT_ADD((byte)0x0, (byte)0x33),
	TCP_GROUPCHAT_ADD_RESPONSE((byte)0x0, (byte)0x34),
	TCP_GROUPCHAT_DEL((byte)0x0, (byte)0x35),
	TCP_GROUPCHAT_DEL_RESPONSE((byte)0x0, (byte)0x36),
	TCP_GROUPCHAT_UPDATE_NAME((byte)0x0, (byte)0x37),
	TCP_GROUPCHAT_UPDATE_NAME_RESPONSE((byte)0x0, (byte)0x38),
	TCP_GROUPCHAT_SYNC((byte)0x0, (byte)0x39),
	
	TCP_GROUPCHAT_ADD_EXT((byte)0x0, (byte)0x3A),
	TCP_GROUPCHAT_ADD_EXT_RESPONSE((byte)0x0, (byte)0x3B),
	
	TCP_ADD_FRIEND((byte)0x0, (byte)0x40), //添加好友
	TCP_ADD_FRIEND_RESPONSE((byte)0x0, (byte)0x41),
	TCP_ANSWER_FRIEND((byte)0x0, (byte)0x42),
	TCP_ANSWER_FRIEND_RESPONSE((byte)0x0, (byte)0x43),
	TCP_DEL_FRIEND((byte)0x0, (byte)0x44),
	TCP_DEL_FRIEND_RESPONSE((byte)0x0, (byte)0x45),
	
	TCP_RECOMMAND_FRIEND((byte)0x0, (byte)0x46); //后台推荐
	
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
	
		for (PacketType m : PacketType.values()) {
			if (m.code[0]==code[0] && m.code[1]==code[1]) {
				return m;
			}
		}
		
		return null;
	}
}
