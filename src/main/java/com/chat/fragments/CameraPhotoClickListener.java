/*
 * Positive button of the camera photo dialog: it sends the picture at the stored Uri as an IMAGE
 * message through MessageListFragment.sendImage.
 */
package com.chat.fragments;

import android.content.DialogInterface;
import android.net.Uri;

import com.norvinor.d.tcp.MessageType;

class CameraPhotoClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Same action as ImageOpenClickListener; the button index is ignored.
		owner.sendImage(uri, MessageType.IMAGE, true);
	}

	private final Uri uri;
	final MessageListFragment owner;

	CameraPhotoClickListener(MessageListFragment owner, Uri uriData) {
		this.owner = owner;
		uri = uriData;
	}
}
