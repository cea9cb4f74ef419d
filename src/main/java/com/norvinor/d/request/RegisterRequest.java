/*
 * Registers a new account through the API "register" endpoint, sending the chosen username,
 * password, gender, mobile number and SMS code in one JSON object, and reads the reply as a
 * TokenLoginResponse.
 */
package com.norvinor.d.request;

import com.norvinor.d.response.TokenLoginResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;
import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends ServerJsonRequest {
	private final String gender;
	private final String mobile;
	private final String password;
	private final String sms;
	/**
	 * The account being created, kept apart from currentUser, which only the superclass receives.
	 */
	private final String username;

	/**
	 * The argument order differs from the order the fields are written: mobile comes before sms
	 * and gender is last, so swapping these positional strings sends wrong values without any
	 * error.
	 */
	public RegisterRequest(String currentUser, String token, String username,
			String password, String mobile, String sms, String gender) {
		super(currentUser, token);
		this.username = username;
		this.password = password;
		this.gender = gender;
		this.mobile = mobile;
		this.sms = sms;
	}

	@Override
	public ServerHttpResponse parseResponse(byte[] data) {
		return new TokenLoginResponse(data, this);
	}

	@Override
	public JSONObject buildJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("username", this.username);
		obj.put("password", this.password);
		obj.put("gender", this.gender);
		obj.put("mobile", this.mobile);
		obj.put("sms", this.sms);
		return obj;
	}

	@Override
	public String encode(ServerHost host) {
		return host.apiUrl("register");
	}

	@Override
	public ServiceType getEndpoint() {
		return ServiceType.API;
	}
}
