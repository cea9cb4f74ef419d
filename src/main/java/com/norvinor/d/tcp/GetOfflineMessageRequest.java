/*
 * Builds an outgoing offline-message request with no fields, so only its packet type sets it
 * apart.
 */
package com.norvinor.d.tcp;

import org.json.JSONObject;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

public class GetOfflineMessageRequest extends SocketMessage {
	public GetOfflineMessageRequest() {
		this.type = PacketType.TCP_GET_OFFLINE_MESSAGE;
		this.kind = 1;
	}

	@Override
	protected JSONObject toJson() {
		return new JSONObject();
	}
}
