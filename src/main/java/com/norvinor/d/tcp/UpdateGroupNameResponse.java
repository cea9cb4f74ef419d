/*
 * Parses the response to a group chat rename from JSON text, requiring from, to, groupid, name and
 * response. Only whether the response is "ok" is exposed, and toJson returns the parsed object.
 */
package com.norvinor.d.tcp;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateGroupNameResponse extends SocketMessage {
	JSONObject json = null;
	private final String from;
	private final String to;
	private final String groupId;
	private final String name;
	private final String response;

	public UpdateGroupNameResponse(String json) throws JSONException {
		super();

		this.type = PacketType.TCP_GROUPCHAT_UPDATE_NAME_RESPONSE;
		this.kind = 2;

		this.json = (JSONObject) new JSONTokener(json).nextValue();
		this.from = this.json.getString("from");
		this.to = this.json.getString("to");
		this.groupId = this.json.getString("groupid");
		this.name = this.json.getString("name");
		this.response = this.json.getString("response");
	}

	/**
	 * This is an exact, case-sensitive comparison with "ok".
	 */
	public boolean isOk() {
		return response.equals("ok");
	}

	@Override
	protected JSONObject toJson() {
		return json;
	}
}
