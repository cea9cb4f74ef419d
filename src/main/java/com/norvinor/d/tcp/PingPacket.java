/*
 * Ping packet that is either received (kind 2) or created locally with a reply flag; toJson always
 * produces {"ping":"pong"}, whatever the flag.
 */
package com.norvinor.d.tcp;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PingPacket extends SocketMessage {
	boolean reply = false;

	public PingPacket(String data) {
		super();
		this.type = PacketType.TCP_PING;
		this.kind = 2;
	}

	public PingPacket(boolean reply) {
		super();
		this.type = PacketType.TCP_PING;
		this.kind = 1;
		this.reply = reply;
	}

	public boolean isReply() {
		return this.reply;
	}

	@Override
	protected JSONObject toJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("ping", "pong");
		return obj;
	}
}
