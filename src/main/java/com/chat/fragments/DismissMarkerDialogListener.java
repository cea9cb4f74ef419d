/*
 * Dialog button handler whose click does nothing but close the dialog.
 */
package com.chat.fragments;

import android.content.DialogInterface;

class DismissMarkerDialogListener implements DialogInterface.OnClickListener {
	final LocationMapListener owner;

	DismissMarkerDialogListener(LocationMapListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
