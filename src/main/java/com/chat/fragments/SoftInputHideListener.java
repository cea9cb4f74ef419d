/*
 * Any touch on the watched view hides the soft keyboard and the input panel. If the extra panel is
 * open, it is collapsed as well.
 */
package com.chat.fragments;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SoftInputHideListener implements View.OnTouchListener {
	SoftInputHideListener(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) fragment.mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(fragment.getView().getWindowToken(), 0);
		if (fragment.extraPanelVisible) {
			fragment.extraPanelVisible = false;
			fragment.inputPanel.setVisibility(View.GONE);
			if (fragment.extraPanelLayout != null)
				fragment.extraPanelLayout.setVisibility(fragment.getExtraPanelVisibility());
		}
		fragment.inputPanel.setVisibility(View.GONE);
		// Returning false leaves the touch unconsumed, so the view still handles it as usual.
		return false;
	}

	final MessageListFragment fragment;
}
