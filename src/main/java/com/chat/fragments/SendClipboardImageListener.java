/*
 * Dialog button handler for a copied image: it asks the media loader for the local file path of
 * the clipboard item's reference and passes that file to the chat fragment's sendImage.
 */
package com.chat.fragments;

import android.content.DialogInterface;
import android.net.Uri;

import com.norvinor.d.tcp.MessageType;
import com.norvinor.social.ClipboardItem;

import java.io.File;

class SendClipboardImageListener implements DialogInterface.OnClickListener {
	SendClipboardImageListener(ClipboardImageCallback owner, ClipboardItem message) {
		this.owner = owner;
		this.item = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The item's text names the stored image file; it is sent with the flag false, unlike the
		// open-image listeners.
		File dstFile = new File(owner.owner.mainActivity.getMediaLoader().getImageFilePath(item.getText()));
		owner.owner.sendImage(Uri.fromFile(dstFile), MessageType.IMAGE, false);
	}

	final ClipboardImageCallback owner;
	private final ClipboardItem item;
}
