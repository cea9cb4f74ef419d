/*
 * The completion target for a resent text message's sent-status update; the result is ignored.
 */
package com.chat.fragments;

import com.norvinor.database.ResultCallback;

class SendTextCallback implements ResultCallback {
	SendTextCallback(ItemActionClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Object result) {

	}

	final ItemActionClickListener owner;
}
