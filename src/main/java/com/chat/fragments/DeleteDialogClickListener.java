/*
 * Handles the one-item dialog shown by ItemLongClickListener. Whichever item is pressed, it calls
 * appendDraft on the message list fragment.
 */
package com.chat.fragments;

import android.content.DialogInterface;

class DeleteDialogClickListener implements DialogInterface.OnClickListener {
	final ItemLongClickListener	longClickListener;

	DeleteDialogClickListener(ItemLongClickListener clickListener) {
		longClickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		longClickListener.fragment.appendDraft();
	}
}
