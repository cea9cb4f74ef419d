/*
 * Stand-in for Google Play services' marker click listener (com.google.android.gms.maps), which can't
 * be had here. True means the click was handled.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

public interface k {
	boolean a(Marker marker);
}
