package com.chat.fragments;

import android.view.View;

class SearchClickListener2 implements View.OnClickListener {

	final ContactsListFragment owner;
	
	SearchClickListener2(ContactsListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// Re-runs the filter even when the text is unchanged, which the watcher skips.
		owner.adapter.getFilter().filter(owner.searchEditText.getText());
	}
}
