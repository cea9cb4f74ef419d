/*
 * Parses an incoming kickoff packet from JSON text, requiring both the "code" and "reason" keys,
 * and toJson returns the parsed object unchanged.
 */
package com.norvinor.d.tcp;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class KickoffPacket extends SocketMessage {
	JSONObject json = null;
	private final String code;
	private final String reason;

	public KickoffPacket(String json) throws JSONException {
		super();
		this.type = PacketType.TCP_KICKOFF;
		this.kind = 2;

		this.json = (JSONObject) new JSONTokener(json).nextValue();
		this.code = this.json.getString("code");
		this.reason = this.json.getString("reason");
	}

	/**
	 * Returns the received reason text exactly as it arrived.
	 */
	public String getReason() {
		return reason;
	}


	@Override
	protected JSONObject toJson() {
		return json;
	}
}
