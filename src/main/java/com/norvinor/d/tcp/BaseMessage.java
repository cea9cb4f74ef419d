/*
 * Contract for messages that have a sender, a recipient, an id, a UTC time and an acknowledgement
 * listener.
 */
package com.norvinor.d.tcp;

import com.norvinor.protocol.MessageListener;

public interface BaseMessage {
	void setAck(MessageListener messageListener);

	String getFrom();

	String getTo();

	String getId();

	String getUtc();
}
