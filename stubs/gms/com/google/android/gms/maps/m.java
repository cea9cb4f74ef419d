/*
 * Stand-in for Google Play services' map location source (com.google.android.gms.maps), which can't be
 * had here: the LocationSource a GoogleMap is given.
 */
package com.google.android.gms.maps;

public interface m extends LocationSource {
}
