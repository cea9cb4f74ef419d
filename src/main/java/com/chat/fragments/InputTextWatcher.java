/*
 * Text watcher attached to the message list fragment. All three callbacks have empty bodies, so
 * edits to the watched text trigger no action here.
 */
package com.chat.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class InputTextWatcher implements TextWatcher {
	final MessageListFragment	fragment;

	InputTextWatcher(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
