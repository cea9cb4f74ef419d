/*
 * A dialog listener that, whatever button index arrives, passes the stored URI to the owner's
 * sendImage as an IMAGE with the flag true.
 */
package com.chat.fragments;

import android.content.DialogInterface;
import android.net.Uri;

import com.norvinor.d.tcp.MessageType;

class ImageOpenClickListener implements DialogInterface.OnClickListener {
	ImageOpenClickListener(MessageListFragment owner, Uri uri) {
		this.owner = owner;

		this.uri = uri;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.sendImage(uri, MessageType.IMAGE, true);
	}

	final MessageListFragment owner;
	private final Uri uri;
}
