/*
 * Forwards every gender selection change to RegisterFragment.onGenderChanged, which recomputes
 * genderValid and the submit button.
 */
package com.chat.fragments;

import android.widget.RadioGroup;

class RadioListener implements RadioGroup.OnCheckedChangeListener {
	final RegisterFragment fragment;

	RadioListener(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		fragment.onGenderChanged();
	}
}
