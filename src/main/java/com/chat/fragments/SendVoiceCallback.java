/*
 * The completion target for a resent upload's sent-status update; the result is ignored.
 */
package com.chat.fragments;

import com.norvinor.database.ResultCallback;

class SendVoiceCallback implements ResultCallback {
	SendVoiceCallback(ItemActionClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Object result) {

	}

	final ItemActionClickListener owner;
}
