/*
 * Parses a friend-request response packet from JSON text and keeps the parsed object, so toJson
 * returns that same instance instead of building a new one.
 */
package com.norvinor.d.tcp;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AddFriendResponse extends SocketMessage {
	JSONObject json = null;
	private final String from;
	private final String to;
	private final String data;
	private final String response;

	public AddFriendResponse(String json) throws JSONException {
		super();

		this.type = PacketType.TCP_ADD_FRIEND_RESPONSE;
		this.kind = 2;

		this.json = (JSONObject) new JSONTokener(json).nextValue();
		this.from = this.json.getString("from");
		this.to = this.json.getString("to");
		this.data = this.json.getString("data");
		this.response = this.json.getString("response");
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	/**
	 * This is an exact, case-sensitive match, so any other value, including "OK", counts as not
	 * ok.
	 */
	public boolean isOk() {
		return response.equals("ok");
	}

	@Override
	protected JSONObject toJson() {
		return json;
	}
}
