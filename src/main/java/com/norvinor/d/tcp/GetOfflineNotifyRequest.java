/*
 * Builds an outgoing offline-notify request with no fields, so toJson returns an empty object.
 */
package com.norvinor.d.tcp;

import org.json.JSONObject;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

public class GetOfflineNotifyRequest extends SocketMessage {
	public GetOfflineNotifyRequest() {
		this.type = PacketType.TCP_GET_OFFLINE_NOTIFY;
		this.kind = 1;
	}

	@Override
	protected JSONObject toJson() {
		return new JSONObject();
	}
}
