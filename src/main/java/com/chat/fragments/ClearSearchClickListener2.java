package com.chat.fragments;

import android.view.View;

class ClearSearchClickListener2 implements View.OnClickListener {

	final ContactsListFragment owner;
	
	ClearSearchClickListener2(ContactsListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// Through SearchTextWatcher3 this also resets filterText, so onResume will not restore the
		// old query.
		owner.searchEditText.setText("");
		owner.adapter.getFilter().filter(owner.searchEditText.getText());
	}
}
