package com.chat.fragments;

import android.view.View;

class SelectedItemClickListener implements View.OnClickListener {
	final LocationMapFragment owner;

	SelectedItemClickListener(LocationMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		org.osmdroid.e.a.l item = owner.locationOverlay.e();
		if (item != null) {
			if (owner.sendLocation) {
				// The cast assumes every overlay item is a LocationMarker.
				owner.showMarkerDialog((LocationMarker) item);
			}
			else if (owner.identifiers.containsKey(item)) {
				owner.activity.putFragment2(owner.activity.getViewContactFragment(owner.identifiers.get(item), false));
			}
		}
	}
}
