/*
 * Switches the input bar to recording. The voice and record buttons show, and the keyboard button,
 * send button, text field and input panel hide. isEditingMode turns false, the keyboard closes and
 * the extra panel collapses.
 */
package com.chat.fragments;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class VoiceModeOffClickListener implements View.OnClickListener {
	VoiceModeOffClickListener(MessageListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.isEditingMode = false;
		owner.keyboardButton.setVisibility(View.GONE);
		owner.voiceButton.setVisibility(View.VISIBLE);
		owner.recordButton.setVisibility(View.VISIBLE);
		owner.sendButton.setVisibility(View.GONE);
		owner.inputEditText.setVisibility(View.GONE);
		owner.inputPanel.setVisibility(View.GONE);

		InputMethodManager imm = (InputMethodManager) owner.mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(owner.rootView.getWindowToken(), 0);
		owner.extraPanelVisible = false;
		// extraPanelLayout can be null, so its visibility is set only when it is present.
		if (owner.extraPanelLayout != null)
			owner.extraPanelLayout.setVisibility(owner.getExtraPanelVisibility());
	}

	final MessageListFragment owner;
}
