/*
 * Turns loaded contact data into map markers, one per "lat,lon" string in locations. Each is
 * labelled with the contact's name when photos are shown, gets the contact photo or a default
 * icon, and is mapped to its identifier for the profile button.
 */
package com.chat.fragments;

import android.text.TextUtils;

import com.norvinor.R;
import com.norvinor.database.ResultCallback;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

class LocationsLoadedCallback implements ResultCallback {
	final LocationMapFragment owner;
	private final String[] locations;
	private final ArrayList photoKeys;
	private final ArrayList names;
	private final String[] identifiers;

	LocationsLoadedCallback(LocationMapFragment owner, String[] locations, ArrayList photoKeys, ArrayList names, String[] identifiers) {
		this.owner = owner;
		this.locations = locations;
		this.photoKeys = photoKeys;
		this.names = names;
		this.identifiers = identifiers;
	}

	@Override
	public void onResult(Object result) {
		// Stops adding markers as soon as the fragment pauses.
		for (int i = 0; i < locations.length && owner.resumed; i++) {
			// E.g. "52.5,13.4" splits into latitude 52.5 and longitude 13.4; a string without a
			// comma fails at latlon[1].
			String[] latlon = locations[i].split(",");
			GeoPoint geoPoint = new GeoPoint(Double.valueOf(latlon[0]), Double.valueOf(latlon[1]));
			String key = (String) photoKeys.get(i);
			LocationMarker marker = new LocationMarker(owner, owner.showPhoto ? (String) names.get(i) : owner.activity.getText(R.string.common_location).toString(), geoPoint);
			marker.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
			if (!TextUtils.isEmpty(key) && owner.showPhoto) {
				owner.activity.getMediaLoader().loadPhoto(key, 1, new MarkerIconLoadCallback(this, marker));
			}
			else {
				marker.setMarker(owner.activity.getResources().getDrawable(R.drawable.ic_map_location_marker));
			}
			// Each new contact marker goes to the front of the item list.
			owner.locationOverlay.addItem(0, marker);
			owner.mapView.postInvalidate();
			if (owner.popupAddress) {
				owner.reverseGeocode(geoPoint, marker);
			}
			owner.identifiers.put(marker, identifiers[i]);
			// Only a lone location is zoomed to; with several the view is left alone.
			if ((geoPoint != null) && (locations.length == 1)) {
				owner.mapView.getController().setZoom(16);
				owner.mapView.getController().setCenter(geoPoint);
			}
		}
	}
}
