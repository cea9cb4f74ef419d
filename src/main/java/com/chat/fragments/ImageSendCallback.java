/*
 * Runs after the image message insert. A non-null result starts an HTTP upload of the image bytes
 * with the message and progress listener, and the owner's list then scrolls to its last row.
 */
package com.chat.fragments;

import android.widget.ListView;

import com.norvinor.d.request.UploadImageRequest;
import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.database.ResultCallback;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.protocol.ProgressListener;

class ImageSendCallback implements ResultCallback {
	ImageSendCallback(ImageSendThread owner, byte[] imageBytes, ChatMessage message, ProgressListener progressHandler) {
		this.owner = owner;

		this.bytes = imageBytes;
		this.message = message; 
		this.progressHandler = progressHandler;
	}

	@Override
	public void onResult(Object result) {
		if (result != null) {	
			UploadImageRequest r = new UploadImageRequest(owner.owner.mainActivity.getSessionUser(), owner.owner.mainActivity.getSessionToken(), bytes, message,
					progressHandler);
			HttpRequestSender.send(r);
		}
		try {
			// getListView throws IllegalStateException once the fragment's view is gone. Scrolling
			// is then skipped, but the upload above has already been sent.
			ListView lst = owner.owner.getListView();
			lst.setSelection(owner.owner.chatAdapter.getCount() - 1);
		} catch (IllegalStateException e) {
		}
	}

	final ImageSendThread owner;
	private final byte[] bytes;
	private final ChatMessage message;
	private final ProgressListener progressHandler;
}
