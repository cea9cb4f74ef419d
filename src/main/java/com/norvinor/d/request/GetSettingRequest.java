/*
 * Requests a user's settings from the API "getsetting" endpoint by username and parses the reply
 * as a UserPublicMobileResponse, which is given this request.
 */
package com.norvinor.d.request;

import com.norvinor.d.response.UserPublicMobileResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;
import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSettingRequest extends ServerJsonRequest {
	/**
	 * The user whose settings are read; the currentUser and token passed to the constructor go
	 * only to the superclass and are not part of the JSON built here.
	 */
	private final String username;

	public GetSettingRequest(String currentUser, String token, String username) {
		super(currentUser, token);
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	@Override
	public ServerHttpResponse parseResponse(byte[] data) {
		return new UserPublicMobileResponse(data, this);
	}

	@Override
	public JSONObject buildJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("username", this.username);
		return obj;
	}

	@Override
	public String encode(ServerHost host) {
		return host.apiUrl("getsetting");
	}

	@Override
	public ServiceType getEndpoint() {
		return ServiceType.API;
	}
}
