/*
 * Clear button of the contact search: it empties ContactsListFragment's search field and runs the
 * adapter filter on the resulting empty text.
 */
package com.chat.fragments;

import android.view.View;

class ContactSearchClearListener implements View.OnClickListener {

	final ContactsListFragment owner;
	
	ContactSearchClearListener(ContactsListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// Through ContactSearchWatcher this also resets filterText, so onResume will not restore the
		// old query.
		owner.searchEditText.setText("");
		owner.adapter.getFilter().filter(owner.searchEditText.getText());
	}
}
