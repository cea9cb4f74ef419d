/*
 * Carries a request that adds several recipients to a group at once. It is either parsed from JSON
 * text or built from a sender, a recipient list and a group id. The "to" key holds a JSON array in
 * both directions, so parsing and toJson use the same three keys in the same shape.
 */
package com.norvinor.d.tcp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

public class GroupChatAddExtRequest extends SocketMessage {
	JSONObject json = null;
	private final ArrayList<String> recipients;
	private final String sender;
	private final String groupId;

	public GroupChatAddExtRequest(String s) throws JSONException {
		this.type = PacketType.TCP_GROUPCHAT_ADD_EXT;
		this.kind = 2;
		this.recipients = new ArrayList<>();
		this.json = ((JSONObject) new JSONTokener(s).nextValue());
		this.sender = this.json.getString("from");
		JSONArray receiversJson = this.json.getJSONArray("to");
		for (int i = 0; i < receiversJson.length(); ++i) {
			// Each array element must be a JSON string, and any other element fails the cast with
			// ClassCastException. An empty array yields an empty list.
			this.recipients.add((String) receiversJson.get(i));
		}
		this.groupId = this.json.getString("groupid");
	}

	public GroupChatAddExtRequest(String sender, ArrayList<String> recipients,
			String gid) {
		this.type = PacketType.TCP_GROUPCHAT_ADD_EXT;
		this.kind = 1;
		this.sender = sender;
		// The caller's list is stored by reference, so later changes to it appear in the next
		// toJson.
		this.recipients = recipients;
		this.groupId = gid;
	}

	@Override
	protected JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("from", this.sender);
		JSONArray recipientsJson = new JSONArray();
		for (String recipient : this.recipients) {
			recipientsJson.put(recipient);
		}
		jo.put("to", recipientsJson);
		jo.put("groupid", this.groupId);

		return jo;
	}
}
