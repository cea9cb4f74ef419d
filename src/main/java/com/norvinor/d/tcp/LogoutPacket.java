/*
 * Outgoing logout packet of kind 1 whose JSON body is always an empty object.
 */
package com.norvinor.d.tcp;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

import org.json.JSONObject;

public class LogoutPacket extends SocketMessage {

	public LogoutPacket() {
		this.type = PacketType.TCP_LOGOUT;
		this.kind = 1;
	}

	@Override
	protected JSONObject toJson() {
		return new JSONObject();
	}
}
