/*
 * Drives voice recording from a press-and-hold button through repeated callbacks. A repeat count
 * of 0 starts the recorder and -1 ends it, while other counts update the level meter or the record
 * panel by direction. A kept recording is saved to audio storage and inserted as a VOICE message
 * whose body is the held duration, and VoiceSaveCallback then uploads it. Without a temp
 * directory, each callback stops recording and hides both panels.
 */
package com.chat.fragments;

import android.view.View;

import com.norvinor.R;
import com.norvinor.d.tcp.GroupChatMessage;
import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.d.tcp.MessagePacket;
import com.norvinor.d.tcp.MessageType;
import com.norvinor.database.MediaType;
import com.norvinor.ui.OnRepeatListener;
import com.norvinor.util.Logger;

class VoiceRecordListener implements OnRepeatListener {
	VoiceRecordListener(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRepeat(View v, long duration, int repeatCount, int direction) {
		if (MediaType.getTempDir(fragment.mainActivity) == null) {
			fragment.voiceRecorder.stopRecording(false);
			fragment.mediaPanel.setVisibility(View.GONE);
			fragment.recordPanel.setVisibility(View.GONE);
		} else if (repeatCount == -1 && fragment.voiceRecorder.isRecording()) {
			ChatMessage message;

			// Direction 1 (up) discards the recording; any other direction keeps and sends it.
			if (direction != 1) {
				// stopRecording(true) returns the recorded bytes. On null no message is made, but
				// the panels are still hidden below.
				byte[] data = fragment.voiceRecorder.stopRecording(true);
				Logger.error("MessageListFragment", "recorder saved "
						+ (data != null ? data.length : 0));

				if (data != null) {
					if (!fragment.isGroupChat) {
						message = new MessagePacket(
								fragment.mainActivity.getSessionUser(),
								fragment.chatIdentifier, MessageType.VOICE,
								String.valueOf(duration));
					} else {
						message = new GroupChatMessage(
								fragment.mainActivity.getSessionUser(),
								fragment.chatIdentifier, MessageType.VOICE,
								String.valueOf(duration));
					}
					// Uses the same key scheme as images: user, chat and message id joined by $.
					String path = fragment.mainActivity.getSessionUser() + "$"
							+ fragment.chatIdentifier + "$" + message.getId();

					// If the audio save fails, no message is inserted and the list is not
					// scrolled.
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
				fragment.voiceRecorder.stopRecording(false);
			}

			// Both panels hide after every finish, whether the recording was kept or cancelled.
			fragment.mediaPanel.setVisibility(View.GONE);
			fragment.recordPanel.setVisibility(View.GONE);
		} else if (repeatCount == 0) {
			// If the recorder fails to start, the meter panel is not shown.
			if (fragment.voiceRecorder.startRecording(fragment.mainActivity)) {
				fragment.mediaPanel.setVisibility(View.VISIBLE);
			}
		} else {
			if (fragment.voiceRecorder.isRecording()) {
				int level = fragment.voiceRecorder.getAmplitude();
				// The peak amplitude so far scales the meter.
				if (fragment.peakAmplitude < level) {
					fragment.peakAmplitude = level;
				}
				if (direction != 1) {
					// pick the level icon relative to the loudest amplitude seen so far
					int flag = fragment.peakAmplitude / 7;
					// Example: a peak of 700 gives a flag of 100, so a level of 250 shows
					// record_level_3. While the peak is under 7 the flag is 0, and a non-negative
					// level shows record_level_5.
					if (level < flag) {
						fragment.recordLevelImage
								.setImageResource(R.drawable.record_level_1);
					} else if (level < 2 * flag) {
						fragment.recordLevelImage
								.setImageResource(R.drawable.record_level_2);
					} else if (level < 3 * flag) {
						fragment.recordLevelImage
								.setImageResource(R.drawable.record_level_3);
					} else if (level < 4 * flag) {
						fragment.recordLevelImage
								.setImageResource(R.drawable.record_level_4);
					} else {
						fragment.recordLevelImage
								.setImageResource(R.drawable.record_level_5);
					}
					fragment.mediaPanel.setVisibility(View.VISIBLE);
					fragment.recordPanel.setVisibility(View.GONE);
				} else {
					// With direction 1 the record panel replaces the level meter.
					fragment.recordPanel.setVisibility(View.VISIBLE);
					fragment.mediaPanel.setVisibility(View.GONE);
				}
			}
		}
	}

	final MessageListFragment fragment;
}
