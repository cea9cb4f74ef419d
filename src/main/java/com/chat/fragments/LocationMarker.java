/*
 * Map marker whose position can be moved after creation and whose snippet is the text set by
 * setTitle, null until then.
 */
package com.chat.fragments;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

class LocationMarker extends OverlayItem {
	final LocationMapFragment mapFragment;
	protected String title;
	protected GeoPoint point;

	public LocationMarker(LocationMapFragment mapFragment, String title, GeoPoint point) {
		super(title, null, point);
		this.mapFragment = mapFragment;
		this.point = point;
	}

	@Override
	public String getSnippet() {
		// Returns the field set by setTitle, not the base snippet, which the constructor passes as
		// null.
		return title;
	}

	// The point holds microdegrees
	public String getCoordinateText() {
		// Example: 52520000 and 13405000 give "52.52,13.405".
		return point.getLatitudeE6() / 1E6 + "," + point.getLongitudeE6() / 1E6;
	}

	@Override
	public GeoPoint getPoint() {
		return point;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPoint(GeoPoint point) {
		this.point = point;
	}
}
