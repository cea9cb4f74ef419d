/*
 * Runs when a touch on the message list ends, is cancelled or lands outside the view. It hides the
 * input panel, collapses the extra panel if it was open, and 200 ms later scrolls the list to its
 * last message.
 */
package com.chat.fragments;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener {
	final MessageListFragment	fragment;

	ListTouchListener(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE
				|| action == MotionEvent.ACTION_UP) {

			fragment.inputPanel.setVisibility(View.GONE);
			if (fragment.extraPanelVisible) {
				fragment.extraPanelVisible = false;
				if (fragment.extraPanelLayout != null) {
					fragment.extraPanelLayout.setVisibility(fragment.getExtraPanelVisibility());
				}
			}

			fragment.inputEditText.postDelayed(new ScrollToBottomTask(this), 200);
		}
		// Returning false leaves the event to the view's own handling, so the list still scrolls
		// and reacts normally.
		return false;
	}
}
