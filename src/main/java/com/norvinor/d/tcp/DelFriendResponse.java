/*
 * Reads the reply to a friend deletion from JSON text; there is only a parsing constructor. All
 * three keys are required, and toJson returns the same parsed object reference.
 */
package com.norvinor.d.tcp;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

public class DelFriendResponse extends SocketMessage {
	JSONObject json = null;

	private final String sender;
	private final String receiver;
	private final String response;

	public DelFriendResponse(String s) throws JSONException {
		this.type = PacketType.TCP_DEL_FRIEND_RESPONSE;
		this.kind = 2;
		this.json = ((JSONObject) new JSONTokener(s).nextValue());
		this.sender = this.json.getString("from");
		this.receiver = this.json.getString("to");
		this.response = this.json.getString("response");
	}

	public String getSender() {
		return this.sender;
	}

	public String getReceiver() {
		return this.receiver;
	}

	public boolean isOk() {
		// This is an exact, case-sensitive match, so "OK" or " ok" reads as failure.
		return this.response.equals("ok");
	}

	@Override
	protected JSONObject toJson() {
		return this.json;
	}
}
