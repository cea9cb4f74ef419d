/*
 * Share button handler that closes the dialog, leaves the current screen and passes the
 * my-location marker's position as "latitude,longitude" to the target fragment with RESULT_OK.
 */
package com.chat.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ShareCurrentLocationListener implements DialogInterface.OnClickListener {
	final MarkerInfoClickListener owner;

	ShareCurrentLocationListener(MarkerInfoClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.owner.owner.activity.popBackStack();
		Intent intent = new Intent();
		intent.putExtra("location", owner.owner.owner.myLocationMarker.getPosition().latitude + "," + owner.owner.owner.myLocationMarker.getPosition().longitude);
		// Delivered after popBackStack, with the target request code of the fragment reached
		// through the two owner links.
		owner.owner.owner.getTargetFragment().onActivityResult(owner.owner.owner.getTargetRequestCode(), Activity.RESULT_OK, intent);
	}
}
