/*
 * Stand-in for Google Play services' GoogleMap (com.google.android.gms.maps), which can't be had here.
 * The map renderer is not rebuilt, so nothing is drawn and the camera, layers and listeners are not
 * kept: addMarker hands back the marker, clear() would clear the map, setMyLocationEnabled switch the
 * my-location layer, moveCamera and animateCamera move the camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
	/**
	 * Nothing is drawn here and the methods below keep nothing, unlike Play services, where they
	 * change the map.
	 */
	public Marker addMarker(MarkerOptions options) {
		return new Marker(options);
	}

	public void clear() {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void moveCamera(CameraUpdate update) {
	}

	public void animateCamera(CameraUpdate update) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setLocationSource(LocationSource source) {
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	/** True means the click was handled. */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
