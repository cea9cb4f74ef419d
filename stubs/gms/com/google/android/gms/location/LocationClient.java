/*
 * Stand-in for Google Play services' LocationClient (com.google.android.gms.location), which can't be
 * had here. The device's fused location service is not rebuilt: connect() fails as it does on a device
 * without the services, so the client never connects and no fixes come.
 */
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

public final class LocationClient {
	private final d failedListener;

	public LocationClient(Context context, c connectionCallbacks, d failedListener) {
		this.failedListener = failedListener;
	}

	public void connect() {
		failedListener.a(new ConnectionResult());
	}

	public void disconnect() {
	}

	public boolean isConnected() {
		return false;
	}

	public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
	}
}
