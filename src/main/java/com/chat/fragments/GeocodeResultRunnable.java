/*
 * Sets a reverse-geocoded address as a map marker's title on the thread that runs it, and does
 * nothing once the location fragment is no longer resumed.
 */
package com.chat.fragments;

import com.google.android.gms.maps.model.Marker;

class GeocodeResultRunnable implements Runnable
{
	private final Marker marker;
	private final StringBuilder builder;
	final GeocodeThread owner;

	GeocodeResultRunnable(GeocodeThread owner, Marker marker, StringBuilder builder) {
		this.owner = owner;
		this.marker = marker;
		this.builder = builder;
	}

	@Override
	public void run() {
		if(owner.owner.resumed) {
			marker.setTitle(builder.toString());
			if(owner.owner.popupAddress) {
				// Hiding and then showing the info window redraws it so that the new title
				// appears.
				marker.hideInfoWindow();
				marker.showInfoWindow();
			}
		}
	}
}
