/*
 * Stand-in for Google Play services' LocationRequest (com.google.android.gms.location), which can't be
 * had here: a(long) sets the update interval, b(long) the fastest interval, a(int) the priority; no
 * location service reads them here.
 */
package com.google.android.gms.location;

public final class LocationRequest {
	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest a(long interval) {
		return this;
	}

	public LocationRequest b(long fastestInterval) {
		return this;
	}

	public LocationRequest a(int priority) {
		return this;
	}
}
