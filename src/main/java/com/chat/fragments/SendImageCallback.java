/*
 * Receives a database result and ignores it; the class keeps only the listener that created it.
 */
package com.chat.fragments;

import com.norvinor.database.ResultCallback;

class SendImageCallback implements ResultCallback {
	SendImageCallback(ItemActionClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Object result) {

	}

	final ItemActionClickListener owner;
}
