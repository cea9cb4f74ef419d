/*
 * Stand-in for Google Play services' map click listener (com.google.android.gms.maps), which can't be
 * had here.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public interface j {
	void a(LatLng point);
}
