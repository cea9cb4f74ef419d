/*
 * Receives a contact's loaded photo and adds a marker at that contact's location, with a 25 by 25
 * thumbnail as its icon. It then records the marker's identifier so that an info-window tap can
 * open the contact.
 */
package com.chat.fragments;

import android.graphics.drawable.BitmapDrawable;

import com.norvinor.database.LoadTarget;
import com.norvinor.helpers.ImageUtil;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

class MarkerIconCallback extends LoadTarget
{
	private final LatLng loc;
	private final String desc;
	private final String identifier;
	final MarkerLoadCallback owner;

	MarkerIconCallback(MarkerLoadCallback owner, LatLng loc, String desc, String identifier) {
		this.owner = owner;
		this.loc = loc;
		this.desc = desc;
		this.identifier = identifier;
	}
	
	@Override
	public void onLoaded(Object results) {
		// Nothing is drawn if the photo is missing or the fragment paused during the load, so that
		// contact gets no marker.
		if(results == null || !owner.owner.resumed)
			return;
		Marker marker = owner.owner.map.addMarker(new MarkerOptions().position(loc)
				   .title(desc)
				   .icon(BitmapDescriptorFactory.fromBitmap(ImageUtil.createThumbnail(owner.owner.activity, ((BitmapDrawable)results).getBitmap(), 25, 25))));
		// The geocoded address replaces the subtitle title once the lookup completes.
		if(owner.owner.popupAddress) {
			marker.showInfoWindow();
			owner.owner.startGeocode(loc, marker);
		}
		owner.owner.markerIds.put(marker, identifier);
	}
}
