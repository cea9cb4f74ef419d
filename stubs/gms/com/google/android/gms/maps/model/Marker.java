/*
 * Stand-in for Google Play services' Marker (com.google.android.gms.maps.model), which can't be had
 * here. It keeps its place and title (a(String) sets it, b() reads it); nothing is drawn, so c() and
 * d(), which show and hide its info window, and a(float, float), its anchor, change nothing.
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

	public void a(String title) {
		this.title = title;
	}

	public String b() {
		return title;
	}

	public void c() {
	}

	public void d() {
	}

	public void a(float anchorU, float anchorV) {
	}
}
