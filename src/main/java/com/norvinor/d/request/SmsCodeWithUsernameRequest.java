/*
 * Posts one mobile number to the API "sms_with_username" endpoint. The body has the same
 * {"mobile": ...} shape as SmsCodeRequest, but the URL differs and the reply is parsed as a
 * NoResultAltResponse.
 */
package com.norvinor.d.request;

import com.norvinor.d.response.NoResultAltResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;
import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeWithUsernameRequest extends ServerJsonRequest {
	/**
	 * The only value written into the request body.
	 */
	private final String mobile;

	public SmsCodeWithUsernameRequest(String currentUser, String token,
			String mobile) {
		super(currentUser, token);
		this.mobile = mobile;
	}

	@Override
	public ServerHttpResponse parseResponse(byte[] data) {
		return new NoResultAltResponse(data, this);
	}

	@Override
	public JSONObject buildJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("mobile", this.mobile);
		return obj;
	}

	@Override
	public String encode(ServerHost host) {
		return host.apiUrl("sms_with_username");
	}

	@Override
	public ServiceType getEndpoint() {
		return ServiceType.API;
	}
}
