/*
 * Reads the server's acknowledgement of a one-to-one chat message from JSON text. The BaseMessage
 * getters expose its sender, receiver, message id and utc string. All four keys are required, and
 * toJson returns the parsed object rather than building a new one.
 */
package com.norvinor.d.tcp;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

public class MessageAckS2C extends SocketMessage implements BaseMessage {
	JSONObject json = null;

	private final String sender;
	private final String receiver;
	private final String messageId;
	private final String utc;

	public MessageAckS2C(String s) throws JSONException {
		this.type = PacketType.TCP_MESSAGE_ACK_S2C;
		this.kind = 2;
		// The text must be a JSON object; anything else fails the cast with ClassCastException
		// before any field is read.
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
