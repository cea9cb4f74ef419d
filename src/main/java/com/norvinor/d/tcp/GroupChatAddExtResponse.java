/*
 * Reads the server's reply to a multi-recipient group add from JSON text. It splits the reply into
 * the requested recipients, those that failed, the group id and a response word. isSuccess
 * combines the response word with the failed list, and toJson returns the parsed object unchanged.
 */
package com.norvinor.d.tcp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

public class GroupChatAddExtResponse extends SocketMessage {
	JSONObject json = null;
	private final ArrayList<String> recipients;
	private final ArrayList<String> failed;
	private final String sender;
	private final String groupId;
	private final String response;

	public GroupChatAddExtResponse(String s) throws JSONException {
		this.type = PacketType.TCP_GROUPCHAT_ADD_EXT_RESPONSE;
		this.kind = 2;
		this.recipients = new ArrayList<>();
		this.failed = new ArrayList<>();
		this.json = ((JSONObject) new JSONTokener(s).nextValue());
		this.sender = this.json.getString("from");
		JSONArray receiversJson = this.json.getJSONArray("to");
		for (int i = 0; i < receiversJson.length(); ++i) {
			this.recipients.add((String) receiversJson.get(i));
		}
		// A "failed" key is required even when nothing failed, because without it getJSONArray
		// throws JSONException. A reply therefore needs at least an empty array there.
		receiversJson = this.json.getJSONArray("failed");
		for (int i = 0; i < receiversJson.length(); ++i) {
			this.failed.add((String) receiversJson.get(i));
		}
		this.groupId = this.json.getString("groupid");
		this.response = this.json.getString("response");
	}

	public String getGroupId() {
		return this.groupId;
	}

	public boolean isSuccess() {
		// Both conditions must hold. For example, "ok" with failed ["u2"] gives false, and "error"
		// with an empty failed list also gives false.
		return (this.response.equals("ok")) && (this.failed.size() == 0);
	}

	@Override
	protected JSONObject toJson() {
		return this.json;
	}
}
