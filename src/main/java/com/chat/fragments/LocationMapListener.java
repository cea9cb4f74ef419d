/*
 * Single listener for the location screen: it handles the location client's connection, location
 * fixes, map taps and marker clicks, and acts as the map's location source. Each fix creates or
 * moves the device marker and geocodes its address. In send mode, a tap places a bouncing pin, and
 * info-window taps or the action button lead to a confirmation dialog. The suppressed flag, set by
 * pauseUpdates, turns fixes and taps into no-ops while the fragment is paused.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.animation.BounceInterpolator;

import com.norvinor.R;
import com.norvinor.util.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

class LocationMapListener
		implements GooglePlayServicesClient.ConnectionCallbacks,
				  GooglePlayServicesClient.OnConnectionFailedListener, LocationListener,
				  GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener,
				  GoogleMap.OnMarkerClickListener, LocationSource
{
	/**
	 * Set while the fragment is paused so that late callbacks leave the map alone.
	 */
	private boolean suppressed;
	/**
	 * The map's consumer for fixes, which the map sets through activate and clears through
	 * deactivate.
	 */
	private LocationSource.OnLocationChangedListener locationListener;
	final LocationFragment owner;

	LocationMapListener(LocationFragment f) {
		owner = f;
	}

	@Override
	public void onMapClick(LatLng loc) {
		if(suppressed || !owner.sendLocation)
			return;

		Location press = new Location("PressLocationProvider");
		press.setLatitude(loc.latitude);
		press.setLongitude(loc.longitude);
		press.setAccuracy(100);
		// The pin is created once and moved on later taps, and its title is later replaced by the
		// geocoded address.
		if(owner.pressMarker == null) {
			owner.pressMarker = owner.map.addMarker(new MarkerOptions().position(loc)
					   .title(owner.activity.getText(R.string.TapToChangeLocation).toString())
					   .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_picker_pin_dark_3)));
			owner.pressMarker.showInfoWindow();
		}
		else {
			owner.pressMarker.setPosition(loc);
		}
		owner.map.moveCamera(CameraUpdateFactory.newLatLng(loc));
		// bounce the pressed marker
		final long iStart = SystemClock.uptimeMillis();
		final BounceInterpolator interpolator = new BounceInterpolator();
		owner.handler.post(new MarkerBounceRunnable(this, iStart, interpolator));
		owner.startGeocode(loc, owner.pressMarker);
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener l) {
		locationListener = l;
	}

	@Override
	public void deactivate() {
		locationListener = null;
	}

	public void pauseUpdates()
	{
		suppressed = true;
	}

	public void resumeUpdates()
	{
		suppressed = false;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		if(suppressed)
			return;
		// Forwards to the map, if it has activated this source, a copy that carries only latitude,
		// longitude and a fixed 100 m accuracy.
		Location gps = new Location("PressLocationProvider");
		gps.setLatitude(location.getLatitude());
		gps.setLongitude(location.getLongitude());
		gps.setAccuracy(100);
		if(locationListener != null) {
			locationListener.onLocationChanged(gps);
		}
		LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
		if(owner.myLocationMarker == null) {
			owner.myLocationMarker = owner.map.addMarker(new MarkerOptions().position(loc)
					   .title(owner.activity.getText(R.string.My_Current_Location).toString())
					   .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_device)));
			owner.myLocationMarker.showInfoWindow();
			// center on my location unless a single marker or a pressed location is shown
			if(owner.markerIds.size() != 1 && owner.pressMarker == null) {
				owner.map.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 15.5f));
			}
		}
		else {
			owner.myLocationMarker.setPosition(loc);
		}
		// Geocodes on every fix, so the marker title follows the device as it moves.
		owner.startGeocode(loc, owner.myLocationMarker);
		if(owner.sendLocation) {
			owner.activity.setButtonRes(R.string.Send_current_location);
			// The action button is reset on each fix, and tapping it offers to share the device
			// marker's position.
			owner.activity.setActionListener(new MarkerInfoClickListener(this));
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		if(owner.locationClient != null) {
			// The fragment may have paused while the client was connecting; in that case the
			// client is disconnected instead of starting updates.
			if(!owner.resumed)
				owner.locationClient.disconnect();
			else
				owner.locationClient.requestLocationUpdates(LocationFragment.LOCATION_REQUEST, this);
		}
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Logger.info("LocationFragment", "marker clicked");
		// Returning false keeps the map's default handling of a marker tap.
		return false;
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		Logger.info("LocationFragment", "infowindow clicked");
		// In send mode any marker's info window offers to send its location; otherwise only
		// contact markers open the contact screen.
		if(owner.sendLocation) {
			showFriendDialog(marker);
		}
		else if(owner.markerIds.containsKey(marker)){
			Logger.debug("LocationFragment", "open friendinfo " + owner.markerIds.get(marker));
			owner.activity.putFragment(owner.activity.getViewContactFragment(owner.markerIds.get(marker), false));
		}
	}	

	private void showFriendDialog(Marker marker) {
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
		builder.setMessage(marker.getTitle());
		builder.setTitle(R.string.Send_this_location);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.Ok, new ShareMarkerLocationListener(this, marker));
		builder.setNegativeButton(R.string.Cancel, new DismissMarkerDialogListener(this));
		builder.create().show();
	}
}
