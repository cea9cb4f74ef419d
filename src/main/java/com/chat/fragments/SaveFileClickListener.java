/*
 * On the dialog's confirm, opens the activity's download dialog to fetch the message URL into the
 * destination file. A SaveResultListener then opens the file or reports where it was saved.
 */
package com.chat.fragments;

import android.content.DialogInterface;

import com.norvinor.social.MessageCursor;

import java.io.File;

class SaveFileClickListener implements DialogInterface.OnClickListener {
	SaveFileClickListener(MessageListFragment owner, MessageCursor message, String dstPath) {
		this.owner = owner;
		// Read now: a reload closes this cursor while the dialog is up.
		this.url = message.getUrl();
		this.path = dstPath;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.mainActivity.showDownloadDialog(url, new File(path), new SaveResultListener(this, path));
	}

	final MessageListFragment owner;
	private final String url;
	private final String path;
}
