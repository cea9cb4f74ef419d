/*
 * Search button of the contact list: it filters the adapter with the current search text, taken
 * from the field without escaping.
 */
package com.chat.fragments;

import android.view.View;

class ContactSearchClickListener implements View.OnClickListener {

	final ContactsListFragment owner;
	
	ContactSearchClickListener(ContactsListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// Re-runs the filter even when the text is unchanged, which the watcher skips.
		owner.adapter.getFilter().filter(owner.searchEditText.getText());
	}
}
