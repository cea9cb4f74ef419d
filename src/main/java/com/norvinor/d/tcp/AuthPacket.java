/*
 * Login packet for the socket connection. It stores the username, token and a numeric version, and
 * when serialized it adds fixed client fields plus the device brand, product and OS release read
 * from android.os.Build; markPersistent is called during construction.
 */
package com.norvinor.d.tcp;

import android.os.Build;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthPacket extends SocketMessage {
	
	private final String token;
	private final int version;
	private final String username;
	
	public String getUsername() {
		return this.username;
	}
	
	public String getToken() {
		return this.token;
	}

	public AuthPacket(String username, String token, int version) {
		super();
		this.type = PacketType.TCP_AUTH;
		this.kind = 1;
		this.username = username;
		this.token = token;
		this.version = version;
		markPersistent();
	}

	@Override
	protected JSONObject toJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("username", this.username);
		obj.put("token", this.token);
		// The version is sent as a string, so 12 becomes "12".
		obj.put("version", String.valueOf(this.version));
		obj.put("resource", "android");
		obj.put("device", "android");
		obj.put(
				"device_name",
				Build.BRAND + "-"
						+ Build.PRODUCT);
		obj.put("device_version", Build.VERSION.RELEASE);
		return obj;
	}
}
