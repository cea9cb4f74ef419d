/*
 * Revalidates the registration form on every text change by calling
 * RegisterFragment.validateFields; the before and after hooks do nothing.
 */
package com.chat.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class FieldWatcher implements TextWatcher {
	final RegisterFragment fragment;

	FieldWatcher(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		fragment.validateFields();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
