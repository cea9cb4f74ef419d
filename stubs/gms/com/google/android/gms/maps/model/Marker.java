/*
 * Stand-in for Google Play services' Marker (com.google.android.gms.maps.model), which can't be had
 * here. It keeps its place and title; nothing is drawn, so showInfoWindow, hideInfoWindow and
 * setAnchor change nothing.
 */
package com.google.android.gms.maps.model;

public final class Marker {
	private LatLng position;
	private String title;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void showInfoWindow() {
	}

	public void hideInfoWindow() {
	}

	public void setAnchor(float anchorU, float anchorV) {
	}
}
