/*
 * Handles the choice made in a message's action dialog: resend, show content, forward or delete.
 * The menu index maps onto these actions according to whether the item is active and whether it is
 * text or image. A resend either re-adds a rebuilt message to the fragment's list or sends a fresh
 * HTTP upload, and in both cases updates the sent status.
 */
package com.chat.fragments;

import android.content.DialogInterface;

import com.norvinor.R;
import com.norvinor.d.request.UploadFileRequest;
import com.norvinor.d.request.UploadImageRequest;
import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.social.MessageItem;

class ItemActionClickListener implements DialogInterface.OnClickListener {
	ItemActionClickListener(MessageListFragment fragment, MessageItem options) {
		this.fragment = fragment;

		this.options = options;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean resend = false;
		boolean showContent = false;
		boolean forwardChat = false;
		// the first entry only exists for active items, so shift the index past it
		if (options.isActive()) {
			if (which == 0)
				resend = true;

			--which;
		}

		// Example for an active text item: 0 resends, 1 becomes 0 and shows content, 2 becomes 1
		// and forwards, and 3 becomes 2 and deletes. Any index not matched falls through to
		// delete, so for an inactive item that is neither text nor image, 0 deletes.
		if (options.isTextOrImage()) {
			if (which == 0)
				showContent = true;
			else if (which == 1)
				forwardChat = true;
		}

		if (resend) {
			sendPendingMessage();

		} else if (showContent) {
			options.showContent(fragment.mainActivity);

		} else if (forwardChat) {
			options.showContent(fragment.mainActivity);
			fragment.mainActivity.putFragment(fragment.mainActivity.getGroupPickerFragment("", 1, fragment, 5, true));

		} else {
			// The progress dialog stays up until ReloadCallback hides it when the delete finishes.
			fragment.mainActivity.showProgress(R.string.delete_progress_title, R.string.delete_progress_message);
			fragment.mainActivity.getDatabase().deleteMessageAsync(options.getIdentifier(), options.getRowId(), new ReloadCallback(this));
		}
	}

	private void sendPendingMessage() {
		ChatMessage m = options.createContent(fragment.mainActivity, fragment.chatIdentifier);
		UploadFileRequest r = options.createMessage(fragment.mainActivity, fragment.chatIdentifier);

		if (m != null) {
			fragment.addMessageToList(m);
			// The sent status is set to 2, and SendTextCallback ignores the result.
			fragment.mainActivity.getDatabase().updateSentStatusAsync(m, 2, new SendTextCallback(this));
		} else if (r != null) {
			// Only image uploads get a progress listener, keyed by the payload's message id.
			if (r instanceof UploadImageRequest) {
				ChatMessage payload = (ChatMessage) r.getPayload();
				r.setListener(new UploadProgressListener(fragment, payload.getId()));
			}

			HttpRequestSender.send(r);

			ChatMessage payload = (ChatMessage) r.getPayload();
			fragment.mainActivity.getDatabase().updateSentStatusAsync(payload, 2, new SendVoiceCallback(this));
		} else {
			// Reached only when the stored media can't be read; there is nothing to resend, so the
			// message keeps its failed status.
		}
	}

	final MessageListFragment fragment;

	MessageItem options;
}
