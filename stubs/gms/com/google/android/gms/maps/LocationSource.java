/*
 * Stand-in for Google Play services' LocationSource (com.google.android.gms.maps), which can't be had
 * here: a(listener) starts handing fixes to the map's listener, a() stops.
 */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
	void a(OnLocationChangedListener listener);

	void a();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
