/*
 * After a database result, whatever its value, adds the message to the fragment's list and scrolls
 * to the last row.
 */
package com.chat.fragments;

import android.widget.ListView;

import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.database.ResultCallback;

class ScrollToLastCallback implements ResultCallback {
	ScrollToLastCallback(MessageListFragment owner, ChatMessage message) {
		this.owner = owner;

		this.message = message;
	}

	@Override
	public void onResult(Object result) {
		owner.addMessageToList(message);

		ListView lst;
		// A null list view, or one not yet created that makes getListView throw, skips the scroll
		// but not the add.
		try {
			lst = owner.getListView();
			if (lst == null)
				return;
		} catch (IllegalStateException e) {
			return;
		}
		lst.setSelection(owner.chatAdapter.getCount() - 1);
	}

	final MessageListFragment owner;
	private final ChatMessage message;
}
