/*
 * Reads a group sync notice from JSON text. It keeps the group id and which part of the group the
 * notice concerns, as a GroupChatSyncType. toJson returns the parsed object unchanged.
 */
package com.norvinor.d.tcp;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

public class GroupChatSync extends SocketMessage {
	JSONObject json = null;

	private final String sender;
	private final String receiver;
	private final String groupId;
	private final GroupChatSyncType syncType;

	public GroupChatSync(String s) throws JSONException {
		this.type = PacketType.TCP_GROUPCHAT_SYNC;
		this.kind = 2;
		this.json = ((JSONObject) new JSONTokener(s).nextValue());
		this.sender = this.json.getString("from");
		this.receiver = this.json.getString("to");
		this.groupId = this.json.getString("groupid");
		// An unrecognised "type" value leaves syncType null. Callers of getType must handle null
		// as well as ATTRS and MEMBERS.
		this.syncType = GroupChatSyncType.fromValue(this.json
				.getString("type"));
	}

	public String getGroupId() {
		return this.groupId;
	}

	public GroupChatSyncType getType() {
		return this.syncType;
	}

	@Override
	protected JSONObject toJson() {
		return this.json;
	}
}
