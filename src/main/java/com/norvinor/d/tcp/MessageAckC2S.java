/*
 * Builds an outgoing acknowledgement of a one-to-one chat message, written by toJson under "from",
 * "to" and "id". It matches GroupChatMessageAckC2S except for the packet type.
 */
package com.norvinor.d.tcp;

import org.json.JSONException;
import org.json.JSONObject;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

public class MessageAckC2S extends SocketMessage {
	private final String sender;
	private final String receiver;
	private final String messageId;

	public MessageAckC2S(String from, String to, String id) {
		this.type = PacketType.TCP_MESSAGE_ACK_C2S;
		this.kind = 1;
		this.sender = from;
		this.receiver = to;
		this.messageId = id;
	}

	@Override
	protected JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("from", this.sender);
		jo.put("to", this.receiver);
		jo.put("id", this.messageId);

		return jo;
	}
}
