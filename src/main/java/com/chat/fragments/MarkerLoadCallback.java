/*
 * Places one marker per contact location once the database has filled the title and subtitle
 * lists, then zooms in when there is exactly one location. Every entry uses the same index i into
 * locationStrings, titles, subtitles and identifiers. When photos are on, a contact with a photo
 * URL is drawn later by MarkerIconCallback; every other contact gets a pin immediately.
 */
package com.chat.fragments;

import android.text.TextUtils;

import com.norvinor.R;
import com.norvinor.database.ResultCallback;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

class MarkerLoadCallback implements ResultCallback
{
	private final String[] locationStrings;
	private final ArrayList subtitles;
	private final ArrayList titles;
	final LocationFragment owner;
	private final String[] identifiers;

	MarkerLoadCallback(LocationFragment owner, String[] locationStrings, ArrayList titles, ArrayList subtitles, String[] identifiers) {
		this.owner = owner;
		this.locationStrings = locationStrings;
		this.titles = titles;
		this.subtitles = subtitles;
		this.identifiers = identifiers;
	}
	
	@Override
	public void onResult(Object results) {
		LatLng onlyLoc = null;
		// Stops early if the fragment pauses partway through, and the remaining markers are not
		// added.
		for(int i = 0; i < locationStrings.length && owner.resumed; ++i) {
			// Each location is "lat,lng", so "35.7,51.4" becomes LatLng(35.7, 51.4).
			String[] locstr = locationStrings[i].split(",");
			LatLng loc = new LatLng(Double.valueOf(locstr[0]), Double.valueOf(locstr[1]));
			onlyLoc = loc;
			String title = (String)titles.get(i);
			String desc = (String)subtitles.get(i);
			String identifier = identifiers[i];
			String phone;
			// A plain pin is used when there is no title, no photo URL for it, or photos are off.
			// The pin's title is the subtitle when photos are on and a generic label otherwise.
			if(TextUtils.isEmpty((phone = TextUtils.isEmpty(title) ? null : owner.activity.getMediaLoader().getPhotoUrl(title))) || !owner.showPhoto) {
				Marker marker = owner.map.addMarker(new MarkerOptions().position(loc)
						   .title(owner.showPhoto ? (String)subtitles.get(i) : owner.activity.getText(R.string.Location).toString())
						   .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_picker_pin_dark_1)));
				if(owner.popupAddress) {
					marker.showInfoWindow();
					owner.startGeocode(loc, marker);
				}
				owner.markerIds.put(marker, identifiers[i]);
			}
			else {
				// Photo markers are added asynchronously, so they are not yet in markerIds when
				// this method returns.
				owner.activity.getMediaLoader().loadPhoto(title, 1, new MarkerIconCallback(this, loc, desc, identifier));
			}
		}
		// onlyLoc holds the last location parsed; with exactly one entry that is the only marker,
		// so the camera zooms to it at level 15.
		if(onlyLoc != null && locationStrings.length == 1) {
			owner.map.animateCamera(CameraUpdateFactory.newLatLngZoom(onlyLoc, 15.0f));
		}
	}
}
