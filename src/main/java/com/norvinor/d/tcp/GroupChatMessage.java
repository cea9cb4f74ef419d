/*
 * Models one group chat message in both directions. The parsing constructor reads every field from
 * received JSON. The three building constructors create a fresh id and an empty url, and leave utc
 * and offline null for sending. setUrl and setId change those two fields after construction.
 * toJson writes from, to, id, type, body and url, adds offline only when isOffline holds, and has
 * no utc key.
 */
package com.norvinor.d.tcp;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;
import com.norvinor.util.CommonUtils;

public class GroupChatMessage extends SocketMessage implements ChatMessage {
	private final String sender;
	private final String receiver;
	private final MessageType messageType;
	private String id;
	private final String body;
	private String url;
	private final String utc;
	private String offline;

	@Override
	public int getInFlight() {
		return Integer.MAX_VALUE;
	}

	@Override
	public String getFrom() {
		return this.sender;
	}

	@Override
	public String getTo() {
		return this.receiver;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public String getBody() {
		return this.body;
	}

	@Override
	public String getUrl() {
		return this.url;
	}

	@Override
	public String getUtc() {
		return this.utc;
	}

	@Override
	public String getOffline() {
		return this.offline;
	}

	@Override
	public boolean isOffline() {
		// Only the exact text "true" counts as offline. The null set by the building constructors
		// gives false, and so does the empty string set when the key was absent.
		return TextUtils.isEmpty(this.offline) ? false : this.offline
				.equals("true");
	}

	@Override
	public MessageType getType() {
		return this.messageType;
	}

	public GroupChatMessage(String s) throws JSONException {
		this.type = PacketType.TCP_GROUPCHAT_MESSAGE;
		this.kind = 2;
		JSONObject json = (JSONObject) new JSONTokener(s).nextValue();
		this.sender = json.getString("from");
		this.receiver = json.getString("to");
		// An unrecognised type string leaves messageType null.
		this.messageType = MessageType.fromValue(json.getString("type"));
		this.id = json.getString("id");
		this.body = json.getString("body");
		// Unlike offline, the body, url and utc keys are required, and a missing one throws
		// JSONException.
		this.url = json.getString("url");
		this.utc = json.getString("utc");
		if (json.has("offline"))
			this.offline = json.getString("offline");
		else {
			this.offline = "";
		}
	}

	public GroupChatMessage(String from, String to, MessageType type,
			String body) {
		this.type = PacketType.TCP_GROUPCHAT_MESSAGE;
		this.kind = 1;
		this.sender = from;
		this.receiver = to;
		// Each outgoing message gets a freshly generated id string, and setId can replace it
		// later.
		this.id = CommonUtils.generateUuidString();
		this.messageType = type;
		this.body = body;
		this.url = "";
		// With offline null, isOffline is false, so toJson leaves the offline key out.
		this.utc = null;
		this.offline = null;
	}

	public GroupChatMessage(String from, String to, MessageType type) {
		this.type = PacketType.TCP_GROUPCHAT_MESSAGE;
		this.kind = 1;
		this.sender = from;
		this.receiver = to;
		this.id = CommonUtils.generateUuidString();
		this.messageType = type;
		// The body is the empty string here, and the other fields match the constructor above.
		this.body = "";
		this.url = "";
		this.utc = null;
		this.offline = null;
	}

	public GroupChatMessage(String from, String to, String body) {
		this.type = PacketType.TCP_GROUPCHAT_MESSAGE;
		this.kind = 1;
		this.sender = from;
		this.receiver = to;
		this.id = CommonUtils.generateUuidString();
		// This text shortcut fixes messageType to TEXT.
		this.messageType = MessageType.TEXT;
		this.body = body;
		this.url = "";
		this.utc = null;
		this.offline = null;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	protected JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("from", this.sender);
		jo.put("to", this.receiver);
		jo.put("id", this.id);
		jo.put("type", this.messageType.getValue());
		jo.put("body", this.body);
		jo.put("url", this.url);
		// The offline key is written only as "true", so a parsed message whose offline was "false"
		// goes out without the key.
		if (isOffline()) {
			jo.put("offline", "true");
		}

		return jo;
	}
}
