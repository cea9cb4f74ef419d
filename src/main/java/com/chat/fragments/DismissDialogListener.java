/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package com.chat.fragments;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final MarkerInfoClickListener owner;

	DismissDialogListener(MarkerInfoClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
