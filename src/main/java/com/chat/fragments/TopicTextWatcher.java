/*
 * Listens to the topic field on the group topic edit screen and sets the owner activity's button
 * after each edit.
 */
package com.chat.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import com.norvinor.R;

/**
 * Shows the action button once the topic has text; TopicSubmitListener sends nothing for empty
 * text, so the button is hidden then.
 */
class TopicTextWatcher implements TextWatcher {
	final GroupTopicEditFragment owner;

	TopicTextWatcher(GroupTopicEditFragment owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// A length of zero passes resource id 0; one character or more passes the save label.
		owner.activity.setButtonRes(s.length() == 0 ? 0 : R.string.save);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
