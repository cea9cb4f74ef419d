/*
 * Sends an empty JSON body to the API "superquery" endpoint and reads the reply as a
 * SessionInfoResponse.
 */
package com.norvinor.d.request;

import com.norvinor.d.response.SessionInfoResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;
import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;

import org.json.JSONObject;

public class SuperQueryRequest extends ServerJsonRequest {
	private final String username;

	/**
	 * The same username is passed to the superclass and also kept here for getUsername.
	 * markPersistent runs last, after both are set.
	 */
	public SuperQueryRequest(String username, String token)
	{
		super(username, token);
		this.username = username;
		markPersistent();
	}

	public String getUsername() {
		return username;
	}

	@Override
	public JSONObject buildJson() {
		return new JSONObject();
	}

	@Override
	public ServerHttpResponse parseResponse(byte[] data) {
		return new SessionInfoResponse(data, this);
	}

	@Override
	public String encode(ServerHost host) {
		return host.apiUrl("superquery");
	}

	@Override
	public ServiceType getEndpoint() {
		return ServiceType.API;
	}
}
