/*
 * Stand-in for Google Play services' GoogleMap (com.google.android.gms.maps), which can't be had here.
 * The map renderer is not rebuilt, so nothing is drawn and the camera, layers and listeners are not
 * kept: addMarker hands back the marker, b() would clear the map, a(boolean) switch the my-location
 * layer, a(CameraUpdate) and b(CameraUpdate) move the camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
	public Marker addMarker(MarkerOptions options) {
		return new Marker(options);
	}

	public void b() {
	}

	public void a(boolean enabled) {
	}

	public void a(CameraUpdate update) {
	}

	public void b(CameraUpdate update) {
	}

	public void a(i listener) {
	}

	public void a(j listener) {
	}

	public void a(k listener) {
	}

	public void a(m source) {
	}
}
