package com.chat.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.norvinor.R;

import org.osmdroid.e.b_2;
import org.osmdroid.util.GeoPoint;

/**
 * Draws nothing and only turns map taps into a single "selected location" marker. It is added only
 * while sendLocation is set.
 */
class MapTapOverlay extends org.osmdroid.e.a.j {
	final LocationMapFragment owner;

	MapTapOverlay(LocationMapFragment owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void a(Canvas canvas, b_2 mapView, boolean shadow) {
	}

	@Override
	public boolean a(MotionEvent event, b_2 mapView) {
		org.osmdroid.a.a_2 point = owner.mapView.getProjection_2().a(event.getX(), event.getY());
		GeoPoint geoPoint = new GeoPoint(point.a(), point.b());
		owner.mapView.getController_2().a(geoPoint);
		// The selected marker is created on the first tap and only moved afterwards. Each tap also
		// re-centres the map and starts a new geocode.
		if (owner.selectedMarker == null) {
			owner.selectedMarker = new LocationMarker(owner, owner.activity.getText(R.string.input_map_location_selected_location).toString(), geoPoint);
			owner.selectedMarker.a(owner.activity.getResources().getDrawable(R.drawable.ic_map_selected_marker));
			owner.selectedMarker.a(org.osmdroid.e.a.m.BOTTOM_CENTER);
			owner.locationOverlay.a(owner.selectedMarker);
		}
		else {
			owner.selectedMarker.setPoint(geoPoint);
		}
		owner.mapView.postInvalidate();
		owner.reverseGeocode(geoPoint, owner.selectedMarker);
		// Returning true consumes the tap.
		return true;
	}
}
