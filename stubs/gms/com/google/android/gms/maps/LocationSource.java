/*
 * Stand-in for Google Play services' LocationSource (com.google.android.gms.maps), which can't be had
 * here: activate() starts handing fixes to the map's listener, deactivate() stops.
 */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
