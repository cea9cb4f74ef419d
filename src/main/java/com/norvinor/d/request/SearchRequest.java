/*
 * Searches users on the API "search" endpoint by mobile number or by username. An integer type
 * chooses which, and buildJson turns it into a string tag; the results are parsed as a
 * SearchResponse.
 */
package com.norvinor.d.request;

import com.norvinor.d.response.SearchResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;
import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest extends ServerJsonRequest {

	public static int TYPE_MOBILE = 1;
	public static int TYPE_USERNAME = 2;
	private final int type;
	private final String text;

	public SearchRequest(String currentUser, String token, String text, int type) {
		super(currentUser, token);
		this.type = type;
		this.text = text;
	}

	@Override
	public ServerHttpResponse parseResponse(byte[] data) {
		return new SearchResponse(data, this);
	}

	@Override
	public JSONObject buildJson() throws JSONException {
		JSONObject obj = new JSONObject();
		// Maps 1 to "mobile" and 2 to "username". Any other type throws JSONException before
		// "text" is added, so a bad type only shows up when the body is built, not when the
		// request is created.
		if (type == SearchRequest.TYPE_MOBILE)
			obj.put("type", "mobile");
		else if (type == SearchRequest.TYPE_USERNAME) {
			obj.put("type", "username");
		} else {
			throw new JSONException("invalid search type");
		}
		obj.put("text", this.text);
		return obj;
	}

	@Override
	public String encode(ServerHost host) {
		return host.apiUrl("search");
	}

	@Override
	public ServiceType getEndpoint() {
		return ServiceType.API;
	}
}
