/*
 * Stand-in for Google Play services' CameraUpdate (com.google.android.gms.maps), which can't be had
 * here: a camera move for a GoogleMap, which draws nothing here.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {
}
