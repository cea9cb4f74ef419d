/*
 * Switches the input bar to typing. The keyboard button, send button and text field show, and the
 * voice and record buttons and input panel hide. isEditingMode turns true, the keyboard closes and
 * the extra panel collapses.
 */
package com.chat.fragments;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class VoiceModeOnClickListener implements View.OnClickListener {
	VoiceModeOnClickListener(MessageListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.isEditingMode = true;
		owner.voiceButton.setVisibility(View.GONE);
		owner.keyboardButton.setVisibility(View.VISIBLE);
		owner.recordButton.setVisibility(View.GONE);
		owner.sendButton.setVisibility(View.VISIBLE);
		owner.inputEditText.setVisibility(View.VISIBLE);
		owner.inputPanel.setVisibility(View.GONE);

		InputMethodManager imm = (InputMethodManager) owner.mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(owner.rootView.getWindowToken(), 0);
		// The flag is cleared before getExtraPanelVisibility is asked, and a null panel layout is
		// skipped.
		owner.extraPanelVisible = false;
		if (owner.extraPanelLayout != null)
			owner.extraPanelLayout.setVisibility(owner.getExtraPanelVisibility());
	}

	final MessageListFragment owner;
}
