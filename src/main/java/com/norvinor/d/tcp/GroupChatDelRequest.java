/*
 * Carries a request to remove a member from a group. It is either parsed from JSON text or built
 * from sender, receiver and group id. Both constructors fill the same final fields, and toJson
 * always serializes from those fields under "from", "to" and "groupid".
 */
package com.norvinor.d.tcp;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

public class GroupChatDelRequest extends SocketMessage {
	JSONObject json = null;

	private final String sender;
	private final String receiver;
	private final String groupId;

	public GroupChatDelRequest(String s) throws JSONException {
		this.type = PacketType.TCP_GROUPCHAT_DEL;
		this.kind = 2;
		this.json = ((JSONObject) new JSONTokener(s).nextValue());
		this.sender = this.json.getString("from");
		this.receiver = this.json.getString("to");
		this.groupId = this.json.getString("groupid");
	}

	/**
	 * This is the outgoing form, and its arguments are stored unchecked.
	 */
	public GroupChatDelRequest(String from, String to, String gid) {
		this.type = PacketType.TCP_GROUPCHAT_DEL;
		this.kind = 1;
		this.sender = from;
		this.receiver = to;
		this.groupId = gid;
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
