/*
 * Action-button handler for sending the device location, which asks for confirmation before the
 * current marker's position is shared.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.view.View;

import com.norvinor.R;

class MarkerInfoClickListener implements View.OnClickListener
{
	final LocationMapListener owner;

	MarkerInfoClickListener(LocationMapListener l) {
		owner = l;
	}

	@Override
	public void onClick(View v) {
		// If there is no map or no fix yet, it reports result code 1 with no data straight to the
		// target fragment.
		if(owner.owner.map == null || owner.owner.myLocationMarker == null) {
			owner.owner.getTargetFragment().onActivityResult(owner.owner.getTargetRequestCode(), 1, null);
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(owner.owner.activity);
		builder.setMessage(owner.owner.activity.getText(R.string.Share_my_current_location).toString());
		builder.setTitle(R.string.Send_this_location);
		builder.setCancelable(true);
		// The share listener receives this object and reaches the fragment through owner.owner.
		builder.setPositiveButton(R.string.Ok, new ShareCurrentLocationListener(this));
		builder.setNegativeButton(R.string.Cancel, new DismissDialogListener(this));
		builder.create().show();
	}
}
