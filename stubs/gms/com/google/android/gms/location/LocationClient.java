/*
 * Stand-in for Google Play services' LocationClient (com.google.android.gms.location), which can't be
 * had here. The device's fused location service is not rebuilt: connect() fails as it does on a device
 * without the services, so the client never connects and no fixes come.
 */
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public final class LocationClient {
	private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.failedListener = failedListener;
	}

	public void connect() {
		// Fails at once on the caller's thread; Play services connects asynchronously and can
		// succeed.
		failedListener.onConnectionFailed(new ConnectionResult());
	}

	public void disconnect() {
	}

	public boolean isConnected() {
		return false;
	}

	public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
	}
}
