/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common), which
 * can't be had here. It answers as a device without the services does, so the app takes its osmdroid
 * map.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
	/** Any answer but 0 tells BaseActivity that the services are missing. */
	public static final int SERVICE_MISSING = 1;

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always 1 here; Play services gives 0 when available.
		return SERVICE_MISSING;
	}
}
