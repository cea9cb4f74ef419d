/*
 * Once the database reports back, hides the progress dialog that ItemActionClickListener shows
 * before a delete.
 */
package com.chat.fragments;

import com.norvinor.database.ResultCallback;

class ReloadCallback implements ResultCallback {
	ReloadCallback(ItemActionClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Object result) {
		owner.fragment.mainActivity.hideProgress();
	}

	final ItemActionClickListener owner;
}
