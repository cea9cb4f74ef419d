/*
 * Stand-in for Google Play services' CameraUpdateFactory (com.google.android.gms.maps), which can't be
 * had here.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
	/**
	 * Target and zoom are ignored here.
	 */
	public static CameraUpdate newLatLng(LatLng target) {
		return new CameraUpdate();
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate();
	}
}
