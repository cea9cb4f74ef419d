/*
 * Builds an outgoing request to rename a group, holding the sender, the group id and the new name.
 * toJson writes these along with a "to" key.
 */
package com.norvinor.d.tcp;

import org.json.JSONException;
import org.json.JSONObject;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

public class GroupChatUpdateName extends SocketMessage {
	private final String sender;
	private final String receiver;
	private final String groupId;
	private final String name;

	public GroupChatUpdateName(String from, String gid, String name) {
		this.type = PacketType.TCP_GROUPCHAT_UPDATE_NAME;
		this.kind = 1;
		this.sender = from;
		// The receiver is fixed to the empty string, so toJson still writes a "to" key with no
		// receiver named.
		this.receiver = "";
		this.groupId = gid;
		this.name = name;
	}

	@Override
	protected JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("from", this.sender);
		jo.put("to", this.receiver);
		jo.put("groupid", this.groupId);
		jo.put("name", this.name);

		return jo;
	}
}
