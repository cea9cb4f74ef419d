/*
 * After the voice message insert, a non-null result sends the recorded bytes and message in an
 * audio upload request with no progress listener. A null result sends nothing.
 */
package com.chat.fragments;

import com.norvinor.d.request.UploadAudioRequest;
import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.database.ResultCallback;
import com.norvinor.net.HttpRequestSender;

class VoiceSaveCallback implements ResultCallback {
	VoiceSaveCallback(VoiceRecordListener owner, byte[] voiceBytes,
			ChatMessage message) {
		this.owner = owner;

		this.voiceBytes = voiceBytes;
		this.message = message;
	}

	@Override
	public void onResult(Object result) {
		if (result != null) {
			HttpRequestSender.send(new UploadAudioRequest(
					owner.fragment.mainActivity.getSessionUser(),
					owner.fragment.mainActivity.getSessionToken(), voiceBytes,
					message, null));
		}
	}

	final VoiceRecordListener owner;
	private final byte[] voiceBytes;
	private final ChatMessage message;
}
