/*
 * Handles taps on map markers: tapping the focused marker unfocuses it and clears the action
 * button, while tapping another focuses and centres it and labels the button for sending the
 * location or viewing the profile.
 */
package com.chat.fragments;

import com.norvinor.R;
import com.norvinor.util.Logger;

import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

class OverlayItemTapListener implements ItemizedIconOverlay.OnItemGestureListener<OverlayItem> {
	final LocationMapFragment owner;

	OverlayItemTapListener(LocationMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onItemLongPress(int index, OverlayItem item) {
		Logger.error(LocationMapFragment.TAG, "mOverlay onItemLongPress");
		// Long presses are only logged and consumed.
		return true;
	}

	@Override
	public boolean onItemSingleTapUp(int index, OverlayItem item) {
		// Compared by reference, so only the focused item itself toggles off.
		if (owner.locationOverlay.getFocusedItem() == item) {
			Logger.debug(LocationMapFragment.TAG, "mOverlay onItemSingleTapUp unfocus " + item.getTitle());
			owner.activity.setButtonRes(0);
			owner.locationOverlay.unSetFocusedItem();
		}
		else {
			Logger.debug(LocationMapFragment.TAG, "mOverlay onItemSingleTapUp focus " + item.getTitle());
			if (owner.sendLocation) {
				owner.activity.setButtonRes(R.string.btn_top_send_location);
			}
			else {
				owner.activity.setButtonRes(R.string.btn_top_view_profile);
			}
			owner.locationOverlay.setFocusedItem(item);
			owner.mapView.getController().setCenter(item.getPoint());
		}
		owner.mapView.postInvalidate();
		return true;
	}
}
