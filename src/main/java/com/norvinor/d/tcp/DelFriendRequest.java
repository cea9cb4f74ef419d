/*
 * Carries a request to delete a friend, naming a sender and a receiver. It is either read from
 * incoming JSON text or built from the two strings for sending. Both constructors fill the same
 * two final fields, and toJson always builds a fresh object from those fields, not from the parsed
 * json.
 */
package com.norvinor.d.tcp;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

/**
 * Has both forms: parsed from a string (kind 2) and built from fields (kind 1).
 */
public class DelFriendRequest extends SocketMessage {
	JSONObject json = null;

	private final String sender;
	private final String receiver;

	public DelFriendRequest(String s) throws JSONException {
		this.type = PacketType.TCP_DEL_FRIEND;
		this.kind = 2;
		// The cast needs the text to be a JSON object, and any other value throws
		// ClassCastException. A missing "from" or "to" key makes getString throw JSONException.
		this.json = ((JSONObject) new JSONTokener(s).nextValue());
		this.sender = this.json.getString("from");
		this.receiver = this.json.getString("to");
	}

	public DelFriendRequest(String from, String to) {
		this.type = PacketType.TCP_DEL_FRIEND;
		this.kind = 1;
		this.sender = from;
		this.receiver = to;
	}

	public String getSender() {
		return this.sender;
	}

	public String getReceiver() {
		return this.receiver;
	}

	@Override
	protected JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("from", this.sender);
		jo.put("to", this.receiver);

		return jo;
	}
}
