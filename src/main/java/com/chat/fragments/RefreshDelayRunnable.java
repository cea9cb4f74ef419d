/*
 * Widens the fragment's message window by five and reloads that many messages for the current
 * chat. For example, 20 becomes 25.
 */
package com.chat.fragments;

import com.norvinor.social.MessageCursor;

class RefreshDelayRunnable implements Runnable {
	RefreshDelayRunnable(PullRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.messageCount += 5;
		MessageCursor.loadMessages(listener.fragment.mainActivity,
				listener.fragment, listener.fragment.chatIdentifier, listener.fragment.messageCount, -1L);
	}

	final PullRefreshListener listener;

}
