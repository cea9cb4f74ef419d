package com.norvinor.adapter;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Opens the tapped sender: the session user opens their own profile, any other tag a contact
 * view for it. tag must not be null, since equals is called on it.
 */
class MessageClickListener implements View.OnClickListener {
	final MessageCursorAdapter owner;
	String tag;

	MessageClickListener(MessageCursorAdapter owner, String tag) {
		this.owner = owner;
		this.tag = tag;
	}

	@Override
	public void onClick(View v) {
		Fragment fragment;
		if (this.tag.equals(this.owner.activity.getSessionUser())) {
			fragment = this.owner.activity.getMyProfileFragment();
		} else {
			fragment = this.owner.activity.getViewContactFragment(
					this.tag, false);
		}
		this.owner.activity.putFragment(fragment);
	}
}
