/*
 * Friend-request socket packet, either parsed from received JSON text (kind 2) or built from
 * supplied from/to/data values (kind 1). Both paths set the same packet type, and toJson always
 * rebuilds the body from the three fields.
 */
package com.norvinor.d.tcp;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AddFriendPacket extends SocketMessage {
	JSONObject json = null;
	private final String from;
	private final String to;
	private final String data;
	
	
	/**
	 * "from", "to" and "data" must all be present, or getString throws JSONException. A top-level
	 * JSON value that is not an object fails the cast with ClassCastException.
	 */
	public AddFriendPacket(String json) throws JSONException{
		super();
		type=PacketType.TCP_ADD_FRIEND;
		kind=2;
		this.json = (JSONObject) new JSONTokener(json).nextValue();
		from = this.json.getString("from");
		to = this.json.getString("to");
		data = this.json.getString("data");
	}
	
	public AddFriendPacket(String from,String to,String data){
		super();
		
		this.type=PacketType.TCP_ADD_FRIEND;
		this.kind = 1;
		
		this.from = from;
		this.to = to;
		this.data = data;
	}

	public String getFrom() {
		return from;
	}
	
	public String getTo() {
		return to;
	}
	
	public String getData() {
		return data;
	}
	
	@Override
	protected JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("from", this.from);
		json.put("to", this.to);
		json.put("data", this.data);
		return json;
	}
}
