/*
 * Chat message packet that is either parsed from JSON text or built locally with a fresh UUID id,
 * then serialized by toJson. Parsed messages carry a utc value and an offline flag. Locally built
 * ones start with an empty url, a null utc and a null offline value, and their id and url can be
 * replaced later through setId and setUrl.
 */
package com.norvinor.d.tcp;

import android.text.TextUtils;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;
import com.norvinor.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MessagePacket extends SocketMessage implements ChatMessage {
	private final String from;
	private final String to;
	private final MessageType messageType;
	private String id;
	private final String body;
	private String url;
	private final String utc;
	private String offline;

	/**
	 * Returns the largest int value for every message, whatever its state.
	 */
	@Override
	public int getInFlight() {
		return Integer.MAX_VALUE;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getId() {
		return id;
	}

	public String getBody() {
		return body;
	}

	public String getUrl() {
		return url;
	}

	public String getUtc() {
		return utc;
	}

	public String getOffline() {
		return offline;
	}

	public MessageType getType() {
		return messageType;
	}

	/**
	 * Null or empty means not offline; otherwise only the exact string "true" counts as offline.
	 */
	public boolean isOffline() {
		if(TextUtils.isEmpty(offline))
			return false;
		else
			return offline.equals("true");
	}

	/**
	 * Every key except "offline" is required, and "type" must be a value that
	 * MessageType.fromValue accepts. A missing "offline" is stored as "", which isOffline reads as
	 * false.
	 */
	public MessagePacket(String json) throws JSONException {
		super();
		this.type = PacketType.TCP_MESSAGE;
		this.kind = 2;

		JSONObject data = (JSONObject) new JSONTokener(json).nextValue();
		this.from = data.getString("from");
		this.to = data.getString("to");
		this.messageType = MessageType.fromValue(data.getString("type"));
		this.id = data.getString("id");
		this.body = data.getString("body");
		this.url = data.getString("url");
		this.utc = data.getString("utc");
		
		if(data.has("offline"))
			this.offline = data.getString("offline");
		else
			this.offline = "";
	}

	/**
	 * The body stays empty for the life of this packet because it is final; content can only be
	 * attached afterwards through setUrl.
	 */
	public MessagePacket(String from, String to, MessageType type) {
		super();
		this.type = PacketType.TCP_MESSAGE;
		this.kind = 1;
		this.from = from;
		this.to = to;
		this.id = CommonUtils.generateUuidString();
		this.messageType = type;
		this.body = "";
		this.url = "";
		this.utc = null;
		this.offline = null;
	}

	public MessagePacket(String from, String to, MessageType type, String body) {
		super();
		this.type = PacketType.TCP_MESSAGE;
		this.kind = 1;
		this.from = from;
		this.to = to;
		this.id = CommonUtils.generateUuidString();
		this.messageType = type;
		this.body = body;
		this.url = "";
		this.utc = null;
		this.offline = null;
	}

	public MessagePacket(String from, String to, String body) {
		super();
		this.type = PacketType.TCP_MESSAGE;
		this.kind = 1;
		this.from = from;
		this.to = to;
		this.id = CommonUtils.generateUuidString();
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
	public void setId(String newid) {
		this.id = newid;
	}

	/**
	 * The body leaves out utc. "offline" is added as "true" only when isOffline holds, so locally
	 * built messages never include it.
	 */
	@Override
	protected JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("from", this.from);
		json.put("to", this.to);
		json.put("id", this.id);
		json.put("type", this.messageType.getValue());
		json.put("body", this.body);
		json.put("url", this.url);
		if(this.isOffline()) {
			json.put("offline", "true");
		}
		return json;
	}
}
