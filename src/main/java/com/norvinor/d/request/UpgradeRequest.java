/*
 * Posts the client's device kind and language to the "upgrade" path and parses the reply as a
 * VersionResponse. It is the only request here whose getEndpoint returns ServiceType.UPGRADE
 * instead of API.
 */
package com.norvinor.d.request;

import com.norvinor.d.response.VersionResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;
import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeRequest extends ServerJsonRequest {
	private final String lang;

	public UpgradeRequest(String username, String token, String lang) {
		super(username, token);
		this.lang = lang;
	}

	@Override
	public ServerHttpResponse parseResponse(byte[] data) {
		return new VersionResponse(data, this);
	}

	@Override
	public JSONObject buildJson() throws JSONException {
		JSONObject obj = new JSONObject();
		// Device is always "android"; only lang changes from call to call.
		obj.put("device", "android");
		obj.put("lang", this.lang);
		return obj;
	}

	@Override
	public String encode(ServerHost host) {
		return host.apiUrl("upgrade");
	}

	@Override
	public ServiceType getEndpoint() {
		return ServiceType.UPGRADE;
	}
}
