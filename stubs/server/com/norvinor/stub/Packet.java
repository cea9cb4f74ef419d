package com.norvinor.stub;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One TCP frame of the chat protocol: byte 0 is 0, byte 1 the command, bytes 2-5 the body length
 * big-endian, then the body, a UTF-8 JSON object.
 */
public class Packet {
	public static final int AUTH = 0x01;
	public static final int AUTH_RESPONSE = 0x02;
	public static final int PING = 0x03;
	public static final int GET_OFFLINE_MESSAGE = 0x04;
	public static final int GET_OFFLINE_NOTIFY = 0x05;
	public static final int KICKOFF = 0x06;
	public static final int LOGOUT = 0x07;
	public static final int SYNC_TIME = 0x08;
	public static final int SYNC_TIME_RESPONSE = 0x09;
	public static final int MESSAGE = 0x20;
	public static final int MESSAGE_ACK_S2C = 0x21;
	public static final int MESSAGE_ACK_C2S = 0x22;
	public static final int GROUPCHAT_MESSAGE = 0x30;
	public static final int GROUPCHAT_MESSAGE_ACK_S2C = 0x31;
	public static final int GROUPCHAT_MESSAGE_ACK_C2S = 0x32;
	public static final int GROUPCHAT_DEL = 0x35;
	public static final int GROUPCHAT_DEL_RESPONSE = 0x36;
	public static final int GROUPCHAT_UPDATE_NAME = 0x37;
	public static final int GROUPCHAT_UPDATE_NAME_RESPONSE = 0x38;
	public static final int GROUPCHAT_SYNC = 0x39;
	public static final int GROUPCHAT_ADD_EXT = 0x3A;
	public static final int GROUPCHAT_ADD_EXT_RESPONSE = 0x3B;
	public static final int ADD_FRIEND = 0x40;
	public static final int ADD_FRIEND_RESPONSE = 0x41;
	public static final int ANSWER_FRIEND = 0x42;
	public static final int ANSWER_FRIEND_RESPONSE = 0x43;
	public static final int DEL_FRIEND = 0x44;
	public static final int DEL_FRIEND_RESPONSE = 0x45;
	public static final int RECOMMAND_FRIEND = 0x46;

	/** The client's receive buffer holds 50,000 bytes. */
	public static final int MAX_FRAME = 50000;

	public final int command;
	public final Map<String, Object> body;

	public Packet(int command, Map<String, Object> body) {
		this.command = command;
		this.body = body;
	}

	public byte[] toBytes() {
		byte[] content = Json.write(body).getBytes(StandardCharsets.UTF_8);
		ByteBuffer buffer = ByteBuffer.allocate(content.length + 6);
		buffer.put((byte) 0);
		buffer.put((byte) command);
		buffer.putInt(content.length);
		buffer.put(content);
		return buffer.array();
	}

	/**
	 * Returns null at the end of the stream; throws IOException on a frame the protocol doesn't
	 * allow.
	 */
	public static Packet read(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		byte[] header = new byte[6];
		int first = data.read();
		if (first < 0) {
			return null;
		}
		header[0] = (byte) first;
		try {
			data.readFully(header, 1, 5);
			int length = ByteBuffer.wrap(header, 2, 4).getInt();
			if (header[0] != 0 || length < 0 || length > MAX_FRAME - 6) {
				throw new IOException("bad frame header, length " + length);
			}
			byte[] content = new byte[length];
			data.readFully(content);
			return new Packet(header[1] & 0xff, Json.parseObject(new String(content, StandardCharsets.UTF_8)));
		} catch (EOFException e) {
			throw new IOException("frame cut short", e);
		} catch (IllegalArgumentException e) {
			throw new IOException("bad frame body: " + e.getMessage(), e);
		}
	}

	@Override
	public String toString() {
		return String.format("0x%02X %s", command, Json.write(body));
	}
}
