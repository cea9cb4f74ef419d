/*
 * Builds a one-field profile update. The constructor stores a type code and a value, and buildJson
 * uses the code to choose which JSON key carries the value before the request is posted to
 * "setprofile" on the API service.
 */
package com.norvinor.d.request;

import com.norvinor.d.response.SetProfileResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;
import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a single profile change to "setprofile". The reply is parsed as a SetProfileResponse.
 */
public class ProfileRequest extends ServerJsonRequest {
	private final int type;// 0:昵称 1：性别 2：家乡 3：城市 4：邮箱 5：头像 6：个性签名
	private final String value;
	private final String nickname;// 昵称
	private final String gender;// 性别
	private final String home;// 家乡
	private final String city;// 城市
	private final String email;// 邮箱
	private final String avatar;// 头像
	private final String status;// 个性签名
	private final String data;

	/**
	 * Callers supply only the type and the value; every per-field member is set to null here.
	 */
	public ProfileRequest(String username, String token, int type, String value) {
		super(username, token);
		this.type = type;
		this.nickname = null;
		this.gender = null;
		this.home = null;
		this.city = null;
		this.email = null;
		this.avatar = null;
		this.status = null;
		this.data = null;
		this.value = value;
	}

	@Override
	public ServerHttpResponse parseResponse(byte[] data) {
		return new SetProfileResponse(data, this);
	}

	@Override
	public JSONObject buildJson() throws JSONException {
		JSONObject obj = new JSONObject();
		// Types 0 to 6 put the value under the key named for that field, so type 3 with "x" gives
		// {"city":"x"}. Type 7 sends the value as "data", and any code with no matching case
		// leaves the object empty.
		switch (type) {
		case 7:
			obj.put("data", this.value);
			break;
		case -1:
			obj.put("nickname", this.nickname);
			obj.put("gender", this.gender);
			obj.put("home", this.home);
			obj.put("city", this.city);
			obj.put("email", this.email);
			obj.put("avatar", this.avatar);
			obj.put("status", this.status);
			obj.put("data", this.data);
			break;
		case 0:
			obj.put("nickname", this.value);
			break;
		case 1:
			obj.put("gender", this.value);
			break;
		case 2:
			obj.put("home", this.value);
			break;
		case 3:
			obj.put("city", this.value);
			break;
		case 4:
			obj.put("email", this.value);
			break;
		case 5:
			obj.put("avatar", this.value);
			break;
		case 6:
			obj.put("status", this.value);
			break;
		}
		return obj;
	}

	@Override
	public String encode(ServerHost host) {
		return host.apiUrl("setprofile");
	}

	@Override
	public ServiceType getEndpoint() {
		return ServiceType.API;
	}
}
