/*
 * Receives upload percentages in one of two modes, chosen by the constructor. With a ShareFragment
 * owner, it logs the value and updates the owner's progress bar. Otherwise it records the percent
 * under key in MessageCursor.idMap and refreshes the chat list.
 */
package com.chat.fragments;

import com.norvinor.protocol.ProgressListener;
import com.norvinor.social.MessageCursor;
import com.norvinor.util.Logger;

public class UploadProgressListener implements ProgressListener {
	final MessageListFragment	fragment;
	String						key;

	final ShareFragment			owner;

	UploadProgressListener(MessageListFragment fragment, String key) {
		this.fragment = fragment;
		this.key = key;
		this.owner = null;
	}

	public UploadProgressListener(ShareFragment owner) {
		this.fragment = null;
		this.owner = owner;
	}

	@Override
	public void onProgress(int percent) {
		if (owner != null) {
			// Logs the value as a percent. The bar is updated only while the fragment still holds one,
			// because the exit and response paths set it to null.
			Logger.info(ShareFragment.class.getSimpleName(), "MyUploadProgress " + percent + "%");
			if (this.owner.progressBar != null)
				this.owner.progressBar.setProgress(percent);
			return;
		}
		MessageCursor.idMap.put(key, percent);
		// The adapter is notified through runOnUiThread, so the refresh runs on the UI thread
		// whichever thread reports progress.
		fragment.mainActivity.runOnUiThread(new NotifyDataChangedTask(this));
		Logger.error("MessageListFragment", "upload percent " + percent);
	}
}
