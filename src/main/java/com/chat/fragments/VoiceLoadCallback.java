/*
 * Load target for a voice message in the message list. Once data arrives for the load path, it
 * schedules the given runnable on the owner's handler and plays the matching local file through
 * the owner's shared player.
 */
package com.chat.fragments;

import com.norvinor.database.LoadTarget;
import com.norvinor.helpers.AudioPlayer;

class VoiceLoadCallback extends LoadTarget {
	VoiceLoadCallback(MessageListFragment owner, Runnable runnable, String loadPath) {
		this.owner = owner;
		this.runnable = runnable;

		// Holds the load path; onLoaded turns it into a file path through the media loader.
		this.key = loadPath;
	}

	@Override
	public void onLoaded(Object data) {
		// On load, animation frames start after 300 ms and the file for key plays; the player is
		// created once and reused.
		if (data != null) {
			// The delay is 300 milliseconds.
			owner.handler.postDelayed(runnable, 300);

			if (owner.voicePlayer == null)
				owner.voicePlayer = new AudioPlayer();
			owner.voicePlayer.play(owner.mainActivity.getMediaLoader().getAudioFilePath(key));
		}
	}

	final MessageListFragment owner;

	private final Runnable runnable;
	private final String key;
}
