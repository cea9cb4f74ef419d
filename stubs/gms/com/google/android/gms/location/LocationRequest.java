/*
 * Stand-in for Google Play services' LocationRequest (com.google.android.gms.location), which can't be
 * had here: it takes an update interval, a fastest interval and a priority, but no location service
 * reads them here.
 */
package com.google.android.gms.location;

public final class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	/**
	 * Setters here ignore their values, which Play services keeps.
	 */
	public LocationRequest setInterval(long interval) {
		return this;
	}

	public LocationRequest setFastestInterval(long fastestInterval) {
		return this;
	}

	public LocationRequest setPriority(int priority) {
		return this;
	}
}
