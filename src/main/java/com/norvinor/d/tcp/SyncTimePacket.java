/*
 * Outgoing time-sync request of kind 1 with an empty JSON body; its reply is read separately by
 * SyncTimeResponse.
 */
package com.norvinor.d.tcp;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

import org.json.JSONObject;

public class SyncTimePacket extends SocketMessage {
	public SyncTimePacket() {
		this.type = PacketType.TCP_SYNC_TIME;
		this.kind = 1;
	}

	@Override
	protected JSONObject toJson() {
		return new JSONObject();
	}
}
