/*
 * Negative-button handler for the send dialog from LocationMapFragment.showMarkerDialog; it just
 * dismisses the dialog.
 */
package com.chat.fragments;

import android.content.DialogInterface;

class DismissPopupListener implements DialogInterface.OnClickListener {
	final LocationMapFragment owner;

	DismissPopupListener(LocationMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
