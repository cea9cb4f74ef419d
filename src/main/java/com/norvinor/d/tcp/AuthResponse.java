/*
 * Parses the reply to the socket login. It reads the login status, resource and version, then
 * either a reason or a token, and calls markPersistent only after all of that succeeds.
 */
package com.norvinor.d.tcp;

import android.text.TextUtils;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AuthResponse extends SocketMessage {
	JSONObject json = null;
	private final String login;
	private String reason;
	private final String resource;
	
	private final int version;
	private String token;
	
	
	public String getReason() {
		return this.reason;
	}

	public boolean isSuccess() {
		return this.login.equals("success");
	}

	public AuthResponse(String json) throws JSONException {
		super();
		this.type = PacketType.TCP_AUTH_RESPONSE;
		this.kind = 2;

		this.json = (JSONObject) new JSONTokener(json).nextValue();
		this.login = this.json.getString("login");
		this.resource = this.json.getString("resource");
		// This must come after login is assigned, because isSuccess reads it. A failed login or an
		// empty version gives -1, while a non-numeric version on success makes Integer.parseInt
		// throw NumberFormatException.
		String ver = this.json.getString("version");
		// the version is only parsed for a successful login
		if(!TextUtils.isEmpty(ver) && this.isSuccess()) {
			this.version = Integer.parseInt(ver);		
		} else {
			this.version = -1;
		}

		// "reason" takes priority when both keys are present, which leaves token null; if neither
		// key exists the constructor throws.
		if(this.json.has("reason")) {
			this.reason = this.json.getString("reason");
		} else if(this.json.has("token")) {
			this.token = this.json.getString("token");
		} else {
			throw new JSONException("no reason or token");
		}
		markPersistent();
	}

	@Override
	protected JSONObject toJson() {
		return json;
	}
}
