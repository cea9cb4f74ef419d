/*
 * Abstract base for outgoing HTTP requests. It sets kind 1, keeps the credentials for Basic
 * authentication and holds an optional progress listener. Subclasses supply the endpoint, the URL
 * encoding for a host, the body writer, the method and the parser that turns reply bytes into a
 * ServerHttpResponse.
 */
package com.norvinor.protocol;

import android.util.Base64;

import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

public abstract class ServerHttpRequest extends ServerMessage {

	private String username = null;
	private String password = null;

	/**
	 * 发送进度监听
	 */
	protected ProgressListener listener;

	public ServerHttpRequest(String username, String password) {
		super();
		this.kind = 1;
		this.username = username;
		this.password = password;
	}

	public void addAuthHeader(HttpURLConnection connection) {
		// The header is added only when both username and password are non-empty; otherwise no
		// Authorization header is set. For user a and password b, the UTF-8 bytes of "a:b" become
		// "Basic YTpi". NO_WRAP keeps line breaks out of the header value.
		if (username != null && username.length() > 0 &&
				password != null && password.length() > 0) {
			try {
				byte[] credentials = new StringBuilder(username).append(":").append(password).toString().getBytes("utf-8");
				connection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode(credentials, Base64.NO_WRAP), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	/**
	 * With no listener set this does nothing, so subclasses may report progress unconditionally.
	 */
	public void notifyProgress(int progress) {
		if (listener != null) {
			listener.onProgress(progress);
		}
	}

	public abstract ServiceType getEndpoint();

	public abstract String encode(ServerHost host);

	public abstract int writeBody(OutputStream output);

	public abstract String getMethod();

	public abstract ServerHttpResponse parseResponse(byte[] body);

	public String toString() {
		return "ServerHttpSendMessage " + getEndpoint() + " " + getMethod();
	}
}
