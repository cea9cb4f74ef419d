package com.chat.fragments;

import com.norvinor.protocol.MessageListener;
import com.norvinor.protocol.SocketMessage;
import com.norvinor.d.tcp.Message2;

class SendMessageCallback implements MessageListener {
	final MessageListFragment	fragment;
	Message2					message;

	SendMessageCallback(MessageListFragment fragment, Message2 message) {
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
