/*
 * Stand-in for Google Play services' GooglePlayServicesClient (com.google.android.gms.common), which
 * can't be had here. Only its listener interfaces are kept: ConnectionCallbacks' onConnected() tells
 * of a connection, onDisconnected() of its end; OnConnectionFailedListener hears of a failed one.
 */
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Declares no connect() or disconnect() here, unlike Play services.
 */
public interface GooglePlayServicesClient {
	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
