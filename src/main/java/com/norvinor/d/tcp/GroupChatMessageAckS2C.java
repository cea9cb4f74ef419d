/*
 * Reads the server's acknowledgement of a group chat message from JSON text. The BaseMessage
 * getters give its sender, receiver, message id and the utc string the reply carries. It has the
 * same keys as MessageAckS2C and differs only in packet type. toJson returns the parsed object.
 */
package com.norvinor.d.tcp;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

public class GroupChatMessageAckS2C extends SocketMessage implements
		BaseMessage {
	JSONObject json = null;

	private final String sender;
	private final String receiver;
	private final String messageId;
	private final String utc;

	public GroupChatMessageAckS2C(String s) throws JSONException {
		this.type = PacketType.TCP_GROUPCHAT_MESSAGE_ACK_S2C;
		this.kind = 2;
		// The cast needs a JSON object; any other value throws ClassCastException, and each of the
		// four keys is required.
		this.json = ((JSONObject) new JSONTokener(s).nextValue());
		this.sender = this.json.getString("from");
		this.receiver = this.json.getString("to");
		this.messageId = this.json.getString("id");
		this.utc = this.json.getString("utc");
	}

	@Override
	public String getFrom() {
		return this.sender;
	}

	@Override
	public String getTo() {
		return this.receiver;
	}

	@Override
	public String getId() {
		return this.messageId;
	}

	@Override
	public String getUtc() {
		return this.utc;
	}

	@Override
	protected JSONObject toJson() {
		return this.json;
	}
}
