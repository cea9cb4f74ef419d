/*
 * Posts a single mobile number to the API "sms" endpoint and wraps the reply in a
 * NoResultResponse.
 */
package com.norvinor.d.request;

import com.norvinor.d.response.NoResultResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;
import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeRequest extends ServerJsonRequest {

	/**
	 * This is the only value placed in the body and it is sent unchanged; currentUser and token go
	 * only to the superclass.
	 */
	private final String mobile;

	public SmsCodeRequest(String currentUser, String token, String mobile) {
		super(currentUser, token);
		this.mobile = mobile;
	}

	@Override
	public ServerHttpResponse parseResponse(byte[] data) {
		return new NoResultResponse(data, this);
	}

	@Override
	public JSONObject buildJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("mobile", this.mobile);
		return obj;
	}

	@Override
	public String encode(ServerHost host) {
		return host.apiUrl("sms");
	}

	@Override
	public ServiceType getEndpoint() {
		return ServiceType.API;
	}
}
