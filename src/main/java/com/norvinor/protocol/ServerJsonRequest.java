/*
 * Base for JSON POST requests. Subclasses build the payload in buildJson, and writeBody encodes it
 * as UTF-8 onto the output and returns the byte count. addAuthHeader adds the JSON Content-type
 * after the Basic auth header.
 */
package com.norvinor.protocol;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求基类
 */
public abstract class ServerJsonRequest extends ServerHttpRequest {
	/**
	 * 请求参数
	 */
	private JSONObject body = null;

	public ServerJsonRequest(String username, String password) {
		super(username, password);
	}

	/**
	 * size is set only after a full write, so any failure returns 0. If buildJson succeeds but the
	 * write fails, body is still stored and toString shows it.
	 */
	public int writeBody(OutputStream output) {
		DataOutputStream out = new DataOutputStream(output);
		int size = 0;

		try {
			body = buildJson();

			byte[] data = body.toString().getBytes("utf-8");
			out.write(data);
			size = data.length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return size;
	}

	public void addAuthHeader(HttpURLConnection connection) {
		super.addAuthHeader(connection);
		connection.setRequestProperty("Content-type", "application/json");
	}

	public abstract JSONObject buildJson() throws JSONException;

	public String getMethod() {
		return "POST";
	}

	/**
	 * Until writeBody has built the body at least once, this returns the INVALID text.
	 */
	public String toString() {
		return body == null ? "INVALID ServerHttpSendJsonMessage" : body.toString();
	}
}
