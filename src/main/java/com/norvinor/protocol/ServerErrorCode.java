/*
 * Maps the integer code field of server replies, plus negative values for client-side HTTP and
 * JSON failures, to constants that carry a message. fromCode scans values() in declaration order
 * and returns the first match. Any unknown number falls back to INVALID_CODE (0), so both 99 and 0
 * give INVALID_CODE.
 */
package com.norvinor.protocol;

/**
 * http返回错误
 */
public enum ServerErrorCode {
	JSON_ERROR(-2,"JSON错误"),
	HTTP_ERROR(-1,"HTTP网络错误"), // 网络错误或者服务器未响应

	/* normal response */
	INVALID_CODE(0,"无效错误码"), // 请求成功	
	AUTH_ERROR(1,"认证错误"),
	INTERNAL_ERROR(2,"服务器内部错误"),
	UNSUPPORT_ERROR(3,"当前不支持该API"),
	BAD_PROTO(4,"客户端协议错误"),
	REGISTER_USERNAME(5,"用户名已经注册"),
	SMS_ERROR(6,"SMS验证码错误"),
	MAX_SMS_TRY(7,"SMS验证码重试超过最大次数"),
	NOT_REGISTERED(8,"没有注册"),
	PASSWORD_ERROR(9,"密码错误"),
	INVALID_MOBILE(10,"非法电话"),
	NOT_FOUND(11,"用户不存在"),
	REGISTER_MOBILE(12,"电话号码已经注册"),
	;

	int code;
	String message;

	ServerErrorCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public static ServerErrorCode fromCode(int code) {
		for (ServerErrorCode value : ServerErrorCode.values()) {
			if (value.getCode() == code) {
				return value;
			}
		}
		return ServerErrorCode.INVALID_CODE;
	}
}
