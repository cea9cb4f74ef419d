/*
 * Positive-button handler of the send dialog: it closes the dialog, pops the back stack and
 * returns the chosen marker's coordinates to the target fragment.
 */
package com.chat.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ShareSelectedLocationListener implements DialogInterface.OnClickListener {
	final LocationMapFragment owner;
	private final LocationMarker marker;

	ShareSelectedLocationListener(LocationMapFragment owner, LocationMarker marker) {
		this.owner = owner;
		this.marker = marker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.activity.popBackStack();
		Intent intent = new Intent();
		// E6 values become degrees, e.g. 52520000 and 13405000 give "52.52,13.405" in the
		// "location" extra.
		intent.putExtra("location", marker.getPoint().getLatitudeE6() / 1E6 + "," + marker.getPoint().getLongitudeE6() / 1E6);
		owner.getTargetFragment().onActivityResult(owner.getTargetRequestCode(), Activity.RESULT_OK, intent);
	}
}
