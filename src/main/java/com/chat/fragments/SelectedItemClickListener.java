/*
 * Action-button handler for the focused marker: in send mode it opens the share dialog, otherwise
 * the profile of the contact the marker belongs to.
 */
package com.chat.fragments;

import android.view.View;

import org.osmdroid.views.overlay.OverlayItem;

class SelectedItemClickListener implements View.OnClickListener {
	final LocationMapFragment owner;

	SelectedItemClickListener(LocationMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		OverlayItem item = owner.locationOverlay.getFocusedItem();
		if (item != null) {
			if (owner.sendLocation) {
				owner.showMarkerDialog((LocationMarker) item);
			}
			else if (owner.identifiers.containsKey(item)) {
				// The my-location and tapped markers have no identifier, so outside send mode the
				// button does nothing for them.
				owner.activity.putFragment(owner.activity.getViewContactFragment(owner.identifiers.get(item), false));
			}
		}
	}
}
