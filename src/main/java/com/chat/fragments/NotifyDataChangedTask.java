/*
 * Posted to the UI thread by UploadProgressListener so the chat list redraws after an upload
 * percentage changes.
 */
package com.chat.fragments;

class NotifyDataChangedTask implements Runnable {
	final UploadProgressListener	listener;

	NotifyDataChangedTask(UploadProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.chatAdapter.notifyDataSetChanged();
	}
}
