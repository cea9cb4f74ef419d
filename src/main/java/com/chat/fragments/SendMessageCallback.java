/*
 * Send-status callback for one chat message. On failure it asynchronously sets that message's sent
 * status to 1 in the database, with no completion callback; success changes nothing.
 */
package com.chat.fragments;

import com.norvinor.protocol.MessageListener;
import com.norvinor.protocol.SocketMessage;
import com.norvinor.d.tcp.ChatMessage;

class SendMessageCallback implements MessageListener {
	final MessageListFragment	fragment;
	ChatMessage					message;

	SendMessageCallback(MessageListFragment fragment, ChatMessage message) {
		this.fragment = fragment;
		this.message = message;
	}

	@Override
	public void onMessageStatus(SocketMessage m, boolean success) {
		if (!success) {
			fragment.mainActivity.getDatabase().updateSentStatusAsync(message, 1, null);
		}
	}
}
