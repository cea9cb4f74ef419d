package com.chat.fragments;

import android.view.View;

import com.norvinor.d.tcp.GroupChatMessage;
import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.d.tcp.MessagePacket;
import com.norvinor.d.tcp.MessageType;
import com.norvinor.database.MediaType;
import com.norvinor.ui.OnRepeatListener;
import com.norvinor.util.Logger;

/**
 * Press-and-hold recording: repeatCount 0 starts, -1 ends, other values update the level meter.
 */
class VoiceRecordListener implements OnRepeatListener {
	VoiceRecordListener(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRepeat(View v, long delay, int repeatCount, int action) {
		// Without a temp directory nothing can be stored, so any recording is discarded and both
		// panels close.
		if (MediaType.getTempDir(fragment.mainActivity) == null) {
			fragment.stickerCatalog.stopRecording(false);
			fragment.mediaPanel.setVisibility(View.GONE);
			fragment.recordPanel.setVisibility(View.GONE);
		} else if (repeatCount == -1 && fragment.stickerCatalog.isRecording()) {
			ChatMessage message;

			// action 1 discards the recording; any other action keeps and sends it.
			if (action != 1) {
				byte[] data = fragment.stickerCatalog.stopRecording(true);
				Logger.error("MessageListFragment", "recorder saved "
						+ (data != null ? data.length : 0));

				if (data != null) {
					if (!fragment.isGroupChat) {
						message = new MessagePacket(
								fragment.mainActivity.getAppToken(),
								fragment.chatIdentifier, MessageType.VOICE,
								String.valueOf(delay));
					} else {
						message = new GroupChatMessage(
								fragment.mainActivity.getAppToken(),
								fragment.chatIdentifier, MessageType.VOICE,
								String.valueOf(delay));
					}
					// Token, chat id and message id joined by '$' give each message its own file
					// key.
					String path = fragment.mainActivity.getAppToken() + "$"
							+ fragment.chatIdentifier + "$" + message.getId();

					// The message is saved only if the audio was written; the upload follows in
					// VoiceSaveCallback.
					if (MediaType.audio.saveData(path, data,
							fragment.mainActivity)) {
						message.setUrl(path);
						fragment.mainActivity.getDatabase().insertMessageAsync(message,
								new VoiceSaveCallback(this, data, message));

						fragment.getListView().setSelection(
								fragment.chatAdapter.getCount() - 1);
					}
				}
			} else {
				Logger.error("MessageListFragment", "recorder cancel");
				fragment.stickerCatalog.stopRecording(false);
			}

			fragment.mediaPanel.setVisibility(View.GONE);
			fragment.recordPanel.setVisibility(View.GONE);
		} else if (repeatCount == 0) {
			if (fragment.stickerCatalog.startRecording(fragment.mainActivity)) {
				fragment.mediaPanel.setVisibility(View.VISIBLE);
			}
		} else {
			if (fragment.stickerCatalog.isRecording()) {
				int level = fragment.stickerCatalog.getAmplitude();
				// savedIndex holds the peak amplitude so far and scales the meter.
				if (fragment.savedIndex < level) {
					fragment.savedIndex = level;
				}
				if (action != 1) {
					// pick the level icon relative to the loudest amplitude seen so far
					int flag = fragment.savedIndex / 7;
					// Example: peak 700 gives flag 100; level 250 picks the third icon, 450 the
					// fifth. A peak below 7 gives flag 0, so always the fifth.
					if (level < flag) {
						fragment.previewImage
								.setImageResource(2130837691);
					} else if (level < 2 * flag) {
						fragment.previewImage
								.setImageResource(2130837692);
					} else if (level < 3 * flag) {
						fragment.previewImage
								.setImageResource(2130837693);
					} else if (level < 4 * flag) {
						fragment.previewImage
								.setImageResource(2130837694);
					} else {
						fragment.previewImage
								.setImageResource(2130837695);
					}
					fragment.mediaPanel.setVisibility(View.VISIBLE);
					fragment.recordPanel.setVisibility(View.GONE);
				} else {
					// With action 1 the record panel replaces the level meter.
					fragment.recordPanel.setVisibility(View.VISIBLE);
					fragment.mediaPanel.setVisibility(View.GONE);
				}
			}
		}
	}

	final MessageListFragment fragment;
}
