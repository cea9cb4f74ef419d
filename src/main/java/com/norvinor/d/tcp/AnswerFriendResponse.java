/*
 * Parses the response to a friend answer from JSON text and exposes both the original answer and
 * the response status; toJson returns the parsed object itself.
 */
package com.norvinor.d.tcp;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AnswerFriendResponse extends SocketMessage {
	JSONObject json = null;
	private final String from;
	private final String to;
	private final String answer;
	private final String response;

	/**
	 * All four keys are required; if one is missing, getString throws JSONException and no packet
	 * is created.
	 */
	public AnswerFriendResponse(String json) throws JSONException {
		super();

		this.type = PacketType.TCP_ANSWER_FRIEND_RESPONSE;
		this.kind = 2;

		this.json = (JSONObject) new JSONTokener(json).nextValue();
		this.from = this.json.getString("from");
		this.to = this.json.getString("to");
		this.answer = this.json.getString("answer");
		this.response = this.json.getString("response");
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public boolean isAccepted() {
		return answer.equals("true");
	}

	/**
	 * Checks only for "ok" and does not depend on isAccepted, so a rejected answer can still be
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
