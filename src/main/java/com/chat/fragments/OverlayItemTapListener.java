package com.chat.fragments;

import com.norvinor.R;
import com.norvinor.util.Logger;

/**
 * Long presses are consumed and do nothing else. A single tap toggles focus.
 */
class OverlayItemTapListener implements org.osmdroid.e.a.e<org.osmdroid.e.a.l> {
	final LocationMapFragment owner;

	OverlayItemTapListener(LocationMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean a(int index, org.osmdroid.e.a.l item) {
		Logger.error(LocationMapFragment.TAG, "mOverlay onItemLongPress");
		return true;
	}

	@Override
	public boolean b(int index, org.osmdroid.e.a.l item) {
		// Tapping the focused item again unfocuses it and clears the top button. Tapping any other
		// item focuses it, labels the button for the current mode, and centres the map on it.
		if (owner.locationOverlay.e() == item) {
			Logger.debug(LocationMapFragment.TAG, "mOverlay onItemSingleTapUp unfocus " + item.d());
			owner.activity.setButtonRes(0);
			owner.locationOverlay.f();
		}
		else {
			Logger.debug(LocationMapFragment.TAG, "mOverlay onItemSingleTapUp focus " + item.d());
			if (owner.sendLocation) {
				owner.activity.setButtonRes(R.string.btn_top_send_location);
			}
			else {
				owner.activity.setButtonRes(R.string.btn_top_view_profile);
			}
			owner.locationOverlay.b(item);
			owner.mapView.getController_2().b(item.c());
		}
		owner.mapView.postInvalidate();
		return true;
	}
}
