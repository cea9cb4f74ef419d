/*
 * While the contacts fragment is active, restarts the contact loader with the filter text as its
 * query; when inactive it does nothing.
 */
package com.chat.fragments;

import com.norvinor.social.ContactListCursor;

class FilterRunnable implements Runnable {

	final ContactFilterQueryProvider owner;
	
	private final CharSequence query;
	
	FilterRunnable(ContactFilterQueryProvider owner, CharSequence query) {
		this.owner = owner;
		this.query = query;
	}
	
	@Override
	public void run() {
		if (owner.owner.active) {
			ContactListCursor.restartContactLoader(owner.owner.activity, owner.owner, null, false, query.toString(), true, false);
		}
	}
}
