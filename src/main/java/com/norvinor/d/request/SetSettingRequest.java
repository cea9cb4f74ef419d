/*
 * Posts one boolean setting, "publicmobile", to the API "setsetting" endpoint and reads the reply
 * as an AckResponse.
 */
package com.norvinor.d.request;

import com.norvinor.d.response.AckResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;
import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SetSettingRequest extends ServerJsonRequest {
	private final String publicMobile;

	public SetSettingRequest(String currentUser, String token,
			boolean publicMobile) {
		super(currentUser, token);
		// The flag is sent as the string "1" or "0", not as a JSON boolean, so true becomes
		// {"publicmobile":"1"}.
		this.publicMobile = (publicMobile ? "1" : "0");
	}

	@Override
	public ServerHttpResponse parseResponse(byte[] data) {
		return new AckResponse(data, this);
	}

	@Override
	public JSONObject buildJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("publicmobile", this.publicMobile);
		return obj;
	}

	@Override
	public String encode(ServerHost host) {
		return host.apiUrl("setsetting");
	}

	@Override
	public ServiceType getEndpoint() {
		return ServiceType.API;
	}
}
