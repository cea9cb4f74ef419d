/*
 * Base for HTTP replies: it sets kind 2 and keeps the request it answers. The constructor calls
 * request.isPersistent(), so request must be non-null; a reply to a persistent request is
 * persistent too.
 */
package com.norvinor.protocol;

public class ServerHttpResponse extends ServerMessage {

	protected ServerHttpRequest request;

	public ServerHttpResponse(byte[] body, ServerHttpRequest request) {
		super();
		this.kind = 2;
		this.request = request;
		
		if (request.isPersistent()) { // 继承状态
			markPersistent();
		}
	}
	
	public String toString() {
		return "ServerHttpRespMessage from " + this.request.getClass().getSimpleName();
	}
}
