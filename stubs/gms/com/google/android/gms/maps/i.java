/*
 * Stand-in for Google Play services' info-window click listener (com.google.android.gms.maps), which
 * can't be had here.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

public interface i {
	void b(Marker marker);
}
