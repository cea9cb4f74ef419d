/*
 * Reads the server's answer to a group member removal from JSON text. It exposes who was removed,
 * from which group, and whether the removal worked. toJson returns the parsed object itself.
 */
package com.norvinor.d.tcp;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

public class GroupChatDelResponse extends SocketMessage {
	JSONObject json = null;

	private final String sender;
	private final String receiver;
	private final String groupId;
	private final String response;

	public GroupChatDelResponse(String s) throws JSONException {
		this.type = PacketType.TCP_GROUPCHAT_DEL_RESPONSE;
		this.kind = 2;
		this.json = ((JSONObject) new JSONTokener(s).nextValue());
		this.sender = this.json.getString("from");
		this.receiver = this.json.getString("to");
		this.groupId = this.json.getString("groupid");
		this.response = this.json.getString("response");
	}

	public String getReceiver() {
		return this.receiver;
	}

	public String getGroupId() {
		return this.groupId;
	}

	public boolean isOk() {
		// This is an exact, case-sensitive comparison with "ok", so any other word, including an
		// empty one, reads as failure.
		return this.response.equals("ok");
	}

	@Override
	protected JSONObject toJson() {
		return this.json;
	}
}
