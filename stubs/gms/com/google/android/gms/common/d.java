/*
 * Stand-in for Google Play services' connection-failed listener (com.google.android.gms.common), which
 * can't be had here.
 */
package com.google.android.gms.common;

public interface d {
	void a(ConnectionResult result);
}
