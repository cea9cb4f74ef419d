/*
 * Carries the accept-or-reject answer to a friend request over the socket, either parsed from JSON
 * text or built locally from a boolean. In both cases the answer is held as a string, and the
 * local constructor writes "true" or "false".
 */
package com.norvinor.d.tcp;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AnswerFriendPacket extends SocketMessage {
	JSONObject json = null;
	private final String from;
	private final String to;
	private final String answer; // true or false

	public AnswerFriendPacket(String json) throws JSONException {
		super();

		this.type = PacketType.TCP_ANSWER_FRIEND;
		this.kind = 2;

		this.json = (JSONObject) new JSONTokener(json).nextValue();
		this.from = this.json.getString("from");
		this.to = this.json.getString("to");
		this.answer = this.json.getString("answer");
	}

	public AnswerFriendPacket(String from, String to, boolean answer) {
		super();

		this.type = PacketType.TCP_ANSWER_FRIEND;
		this.kind = 1;

		this.from = from;
		this.to = to;
		this.answer = answer ? "true" : "false";
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	/**
	 * Only the exact string "true" counts as accepted, so a parsed "TRUE" or "yes" reads as a
	 * rejection.
	 */
	public boolean isAccepted() {
		return answer.equals("true");
	}

	@Override
	protected JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("from", this.from);
		json.put("to", this.to);
		json.put("answer", this.answer);
		return json;
	}
}
