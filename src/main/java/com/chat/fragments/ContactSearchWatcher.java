/*
 * Filters the contact list as the user types. It escapes the text with CommonUtils before
 * filtering and keeps the raw query in filterText.
 */
package com.chat.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import com.norvinor.util.CommonUtils;

class ContactSearchWatcher implements TextWatcher {

	final ContactsListFragment owner;
	
	ContactSearchWatcher(ContactsListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Skips text equal to filterText, such as the restore in onResume, so the same query is
		// not filtered twice.
		if (!s.toString().equals(owner.filterText)) {
			owner.adapter.getFilter().filter(CommonUtils.escapeQueryText(s.toString()));
			// The raw text is stored, not the escaped one, so the next comparison matches what the
			// field holds.
			owner.filterText = s.toString();
		}
	}
}
