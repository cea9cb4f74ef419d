/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), which can't be
 * had here: the outcome handed to an OnConnectionFailedListener when a connection fails.
 */
package com.google.android.gms.common;

/**
 * Empty in this stub, unlike Play services' ConnectionResult, which carries an error code.
 */
public final class ConnectionResult {
}
