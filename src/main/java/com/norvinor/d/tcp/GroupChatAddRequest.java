/*
 * Reads a single-recipient group add request from JSON text into sender, receiver and group id.
 * There is only a parsing constructor, and toJson writes the three fields into a new object under
 * the keys they were read from.
 */
package com.norvinor.d.tcp;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

public class GroupChatAddRequest extends SocketMessage {
	JSONObject json = null;

	private final String sender;
	private final String receiver;
	private final String groupId;

	public GroupChatAddRequest(String s) throws JSONException {
		this.type = PacketType.TCP_GROUPCHAT_ADD;
		this.kind = 2;
		this.json = ((JSONObject) new JSONTokener(s).nextValue());
		this.sender = this.json.getString("from");
		this.receiver = this.json.getString("to");
		this.groupId = this.json.getString("groupid");
	}

	@Override
	protected JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("from", this.sender);
		jo.put("to", this.receiver);
		jo.put("groupid", this.groupId);

		return jo;
	}
}
