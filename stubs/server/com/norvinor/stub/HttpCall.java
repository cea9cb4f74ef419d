package com.norvinor.stub;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

/**
 * One HTTP request to a method: its body (a JSON object when the client sent JSON, else empty),
 * the raw bytes, and the account whose Basic credentials (username and md5 hex password) match.
 */
public class HttpCall {
	public final String method;
	public final HttpExchange exchange;
	public final byte[] raw;
	public final Map<String, Object> body;
	public final String username;
	/** Null when the credentials are missing or wrong. */
	public final Account account;

	HttpCall(String method, HttpExchange exchange, byte[] raw, Map<String, Object> body, String username,
			Account account) {
		this.method = method;
		this.exchange = exchange;
		this.raw = raw;
		this.body = body;
		this.username = username;
		this.account = account;
	}

	/**
	 * The body value as text, or null when absent.
	 */
	public String string(String key) {
		Object value = body.get(key);
		return value == null ? null : value.toString();
	}
}
