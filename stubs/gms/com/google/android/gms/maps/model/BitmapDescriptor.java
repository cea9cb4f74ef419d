/*
 * Stand-in for Google Play services' BitmapDescriptor (com.google.android.gms.maps.model), which can't
 * be had here: a marker icon, which nothing draws here.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
