/*
 * Reruns RegisterFragment.validateCode on every change to the username field, which also resets
 * checkResult so any earlier server answer is discarded.
 */
package com.chat.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class ValidationWatcher implements TextWatcher {
	final RegisterFragment fragment;

	ValidationWatcher(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		fragment.validateCode();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
