/*
 * Declares the setters and getters a chat message type must supply on top of BaseMessage; it holds
 * no state or code itself.
 */
package com.norvinor.d.tcp;

/**
 * Chat message contract. It adds body, url, type and offline state.
 */
public interface ChatMessage extends BaseMessage {
	void setUrl(String url);

	void setId(String newid);

	String getBody();

	String getUrl();

	String getOffline();

	MessageType getType();
	
	boolean isOffline();
}
