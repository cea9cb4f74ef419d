/*
 * Share button handler for a Google Maps marker: it closes the dialog, pops the back stack and
 * reports the marker's position as "latitude,longitude" to the owner's target fragment with
 * RESULT_OK.
 */
package com.chat.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.maps.model.Marker;

class ShareMarkerLocationListener implements DialogInterface.OnClickListener {
	final LocationMapListener owner;
	private final Marker marker;

	ShareMarkerLocationListener(LocationMapListener owner, Marker marker) {
		this.owner = owner;
		this.marker = marker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.owner.activity.popBackStack();
		Intent intent = new Intent();
		// Position is in decimal degrees, e.g. "52.52,13.405".
		intent.putExtra("location", marker.getPosition().latitude + "," + marker.getPosition().longitude);
		owner.owner.getTargetFragment().onActivityResult(owner.owner.getTargetRequestCode(), Activity.RESULT_OK, intent);
	}
}
