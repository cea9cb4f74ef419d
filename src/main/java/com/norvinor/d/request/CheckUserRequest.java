/*
 * Queries the API "check" endpoint for one username and turns the reply bytes into a
 * UserStatusResponse that receives this request.
 */
package com.norvinor.d.request;

import com.norvinor.d.response.UserStatusResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;
import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUserRequest extends ServerJsonRequest {
	/**
	 * The user being looked up, which is separate from currentUser; currentUser goes only to the
	 * superclass constructor.
	 */
	private final String username;

	public CheckUserRequest(String currentUser, String token, String username) {
		super(currentUser, token);
		this.username = username;
	}

	/**
	 * Lets code holding this request, including the response built from it, read back the queried
	 * name.
	 */
	public String getUsername() {
		return username;
	}

	@Override
	public ServerHttpResponse parseResponse(byte[] data) {
		return new UserStatusResponse(data, this);
	}

	@Override
	public JSONObject buildJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("username", this.username);
		return obj;
	}

	@Override
	public String encode(ServerHost host) {
		return host.apiUrl("check");
	}

	@Override
	public ServiceType getEndpoint() {
		return ServiceType.API;
	}
}
