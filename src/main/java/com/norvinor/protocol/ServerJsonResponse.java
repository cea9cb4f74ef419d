package com.norvinor.protocol;

import com.norvinor.util.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses the body as a JSON object. code stays INVALID_CODE (0, success) when the field is missing
 * or unknown, unless the body fails to parse.
 */
public abstract class ServerJsonResponse extends ServerHttpResponse {
	private String result = "";
	private ServerErrorCode code = ServerErrorCode.INVALID_CODE;
	private String reason = "";
	private JSONObject json = null;

	public ServerJsonResponse(byte[] body, ServerJsonRequest request) {
		super(body, request);
		// A null body means HTTP_ERROR. A non-object value such as an array, malformed JSON, a
		// non-integer code or a failing parse gives JSON_ERROR, unless the server sent an error
		// code.
		if (body != null) {
			try {
				String text = new String(body,"UTF-8");
				JSONTokener tokener = new JSONTokener(text);
				Object value = tokener.nextValue();
				if(value instanceof JSONObject) {
					json = (JSONObject) value;
					result = json.has("result") ? json.getString("result") : "";
					code = json.has("code") ? ServerErrorCode.fromCode(json.getInt("code")) : ServerErrorCode.INVALID_CODE;
					reason = json.has("reason") ? json.getString("reason") : "";
					parse(json);
				} else {
					code = ServerErrorCode.JSON_ERROR;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that breaks off is no success; a code the server sent is kept.
				result = "";
				if (code.equals(ServerErrorCode.INVALID_CODE)) {
					code = ServerErrorCode.JSON_ERROR;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			code = ServerErrorCode.HTTP_ERROR;
		}

		// INVALID_CODE is code 0, the success value, so only errors are logged.
		if(!code.equals(ServerErrorCode.INVALID_CODE)) { // 有错误码才打印
			Logger.error("ServerHttpRespJsonMessage", "HttpERR " + this.getClass().getSimpleName() + " " + code.getMessage());
		}
	}
	
	public abstract void parse(JSONObject json) throws JSONException;
	
	public ServerErrorCode getCode() {
		return code;
	}
	
	/**
	 * Success depends only on result being "success", not on code.
	 */
	public boolean isSuccess() {
		return result.equals("success");
	}
	
	public String toString() {
		return json == null ? "INVALID ServerHttpRespJsonMessage" : json.toString();
	}
}
