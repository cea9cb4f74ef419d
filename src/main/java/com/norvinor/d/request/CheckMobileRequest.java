/*
 * Asks the API service's "check_mobile" endpoint about one mobile number. buildJson supplies the
 * body, encode picks the URL from the given host, and parseResponse wraps the raw reply bytes in a
 * StatusResponse that holds a reference back to this request.
 */
package com.norvinor.d.request;

import com.norvinor.d.response.StatusResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;
import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckMobileRequest extends ServerJsonRequest {
	private final String mobile;

	public CheckMobileRequest(String username, String token, String mobile) {
		super(username, token);
		this.mobile = mobile;
	}

	@Override
	public ServerHttpResponse parseResponse(byte[] data) {
		return new StatusResponse(data, this);
	}

	@Override
	public JSONObject buildJson() throws JSONException {
		JSONObject obj = new JSONObject();
		// The number is sent exactly as given at construction; nothing here checks its format.
		obj.put("mobile", this.mobile);
		return obj;
	}

	@Override
	public String encode(ServerHost host) {
		return host.apiUrl("check_mobile");
	}

	@Override
	public ServiceType getEndpoint() {
		return ServiceType.API;
	}
}
