/*
 * Carries a username and a note, and keeps both readable through getters after the call. The
 * request passes itself to the RosterNoteResponse it creates, so the response can reach those
 * values.
 */
package com.norvinor.d.request;

import com.norvinor.d.response.RosterNoteResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;
import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the note for a roster entry via "update_roster_note". The reply is parsed as a
 * RosterNoteResponse.
 */
public class UpdateRosterNoteRequest extends ServerJsonRequest {
	private final String note;
	private final String username;

	/**
	 * The parameters come in the order username, then note, which matches the order they are
	 * written into the JSON body; currentUser is a separate value handed only to the superclass.
	 */
	public UpdateRosterNoteRequest(String currentUser, String token,
			String username, String note) {
		super(currentUser, token);
		this.username = username;
		this.note = note;
	}

	public String getUsername() {
		return username;
	}

	public String getNote() {
		return note;
	}

	@Override
	public ServerHttpResponse parseResponse(byte[] data) {
		return new RosterNoteResponse(data, this);
	}

	@Override
	public JSONObject buildJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("username", this.username);
		obj.put("note", this.note);
		return obj;
	}

	@Override
	public String encode(ServerHost host) {
		return host.apiUrl("update_roster_note");
	}

	@Override
	public ServiceType getEndpoint() {
		return ServiceType.API;
	}
}
