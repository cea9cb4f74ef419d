/*
 * Selects the last row of the chat list, which scrolls it into view. An IllegalStateException
 * raised while doing so is swallowed, so the delayed task does not crash in that case.
 */
package com.chat.fragments;

class ScrollToBottomTask implements Runnable {
	final ListTouchListener	listener;

	ScrollToBottomTask(ListTouchListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			listener.fragment.getListView().setSelection(listener.fragment.chatAdapter.getCount() - 1);
		} catch (IllegalStateException e) {
		}
	}
}
