/*
 * A click pushes the info fragment for the current chat identifier onto the activity.
 */
package com.chat.fragments;

import android.view.View;

class ShowDetailClickListener implements View.OnClickListener {
	ShowDetailClickListener(MessageListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.mainActivity.putFragment(owner.mainActivity.getInfoModeFragment(owner.chatIdentifier, false));
	}

	final MessageListFragment owner;
}
