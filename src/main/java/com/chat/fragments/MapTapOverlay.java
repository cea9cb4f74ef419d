/*
 * Invisible overlay for picking a location in send mode: a confirmed single tap converts the
 * screen point to coordinates, pans there, creates the selected-location marker once or moves it,
 * and starts geocoding its address.
 */
package com.chat.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.norvinor.R;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

class MapTapOverlay extends Overlay {
	final LocationMapFragment owner;

	MapTapOverlay(LocationMapFragment owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
		IGeoPoint point = owner.mapView.getProjection().fromPixels((int) event.getX(), (int) event.getY());
		// Rebuilt from the E6 values because LocationMarker takes a GeoPoint.
		GeoPoint geoPoint = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
		owner.mapView.getController().animateTo(geoPoint);
		if (owner.selectedMarker == null) {
			owner.selectedMarker = new LocationMarker(owner, owner.activity.getText(R.string.input_map_location_selected_location).toString(), geoPoint);
			owner.selectedMarker.setMarker(owner.activity.getResources().getDrawable(R.drawable.ic_map_selected_marker));
			owner.selectedMarker.setMarkerHotspot(OverlayItem.HotspotPlace.BOTTOM_CENTER);
			// Appended after the contact and my-location markers; once set, selectedMarker also
			// stops onLocationChanged from recentring the map.
			owner.locationOverlay.addItem(owner.selectedMarker);
		}
		else {
			owner.selectedMarker.setPoint(geoPoint);
		}
		owner.mapView.postInvalidate();
		owner.reverseGeocode(geoPoint, owner.selectedMarker);
		// Returning true reports the tap as handled.
		return true;
	}
}
