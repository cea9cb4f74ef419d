/*
 * Map screen that shows contact locations, the device's own position and, when picking a location
 * to send, a pressed point. On each resume it reads its arguments, clears the map, wires a
 * LocationMapListener and a new LocationClient, and asks the database for contact names before
 * MarkerLoadCallback places the markers. Reverse geocoding runs on GeocodeThread, and the results
 * come back through handler. The resumed flag is what those background paths check before they
 * touch the map, and onPause disconnects the client and suppresses listener updates.
 */
package com.chat.fragments;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.util.Logger;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LocationFragment extends SupportMapFragment {

	static final LocationRequest LOCATION_REQUEST;

	static {
		// Requests high-accuracy fixes about every 5 s and accepts them as often as every 16 ms.
		LOCATION_REQUEST = LocationRequest.create().setInterval(5000L).setFastestInterval(16L)
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}
	
	MainActivity activity = null;
	private LocationMapListener mapListener = null;
	GoogleMap map = null;
	LocationClient locationClient = null;
	Handler handler = null;
	Marker myLocationMarker;
	Marker pressMarker;
	/**
	 * True between onResume and onPause; background callbacks read it so they skip map work after
	 * a pause.
	 */
	boolean resumed = false;
	/**
	 * When set, marker info windows open automatically and addresses are geocoded into the marker
	 * titles.
	 */
	boolean popupAddress;
	/**
	 * Maps each contact marker to its identifier, so that tapping its info window can open that
	 * contact.
	 */
	final HashMap<Marker,String> markerIds = new HashMap<Marker, String>();
	boolean showPhoto;
	boolean sendLocation;
	
	final void startGeocode(LatLng latLng, Marker marker)
	{
		new GeocodeThread(this, latLng, marker).start();
	}
	
	/**
	 * Reverse geocode that blocks on the calling thread and returns the first address's lines
	 * joined by spaces, or null when there is no result or an I/O error occurs.
	 */
	public static String reverseGeocode(MainActivity activity, double lat, double lng)
	{
		String labelString = null;
		Geocoder geo = new Geocoder(activity, activity.getResources().getConfiguration().locale);
		try {
			List<Address> addresses = geo.getFromLocation(lat, lng, 1);
			if(addresses.size() > 0) {
				Address address = addresses.get(0);
				Logger.info("LocationFragment", address.toString());

				StringBuilder builder = new StringBuilder();
				int addressIndex = 0;
				for(String addressLine = address.getAddressLine(addressIndex);
					addressLine != null;
					addressLine = address.getAddressLine(addressIndex)) {
					builder.append(addressLine);
					builder.append(" ");
					addressIndex++;
				}
				labelString = builder.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return labelString;
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		if(activity == null)
			activity = (MainActivity)getActivity();
		if(handler == null)
			handler = new Handler();
		String locationStrings[] = getArguments().getStringArray("locations");
		String identifiers[] = getArguments().getStringArray("identifiers");
		// Sending is enabled only when a target fragment exists to receive the result.
		sendLocation = getArguments().getBoolean("sendLocation") && getTargetFragment() != null;
		showPhoto = getArguments().getBoolean("showPhoto");
		popupAddress = getArguments().getBoolean("popupAddress");
		Logger.info("LocationFragment", "onResume() locations=" + (locationStrings != null ? locationStrings.length : locationStrings)
													+ " identifiers=" + (identifiers != null ? identifiers.length : identifiers)
													+ " sendLocation=" + sendLocation
													+ " showPhoto=" + showPhoto
													+ " popupAddress=" + popupAddress);

		// Markers from the previous resume disappear with map.clear, so their identifiers are
		// dropped as well.
		markerIds.clear();
		activity.setActionIcon(0);
		activity.setButtonRes(0);
		activity.setTitleRes(R.string.Map);
		if(mapListener == null)
			mapListener = new LocationMapListener(this);
		mapListener.resumeUpdates();
		// A new client is created on each resume because onPause drops the old one.
		locationClient = new LocationClient(activity, mapListener, mapListener);
		if(getMap() != null) {

			map = getMap();

			map.clear();
			
			map.setLocationSource(mapListener);
			map.setOnMapClickListener(mapListener);
			// The built-in my-location layer is turned off because the listener draws its own
			// device marker.
			map.setMyLocationEnabled(false);
			map.setOnMarkerClickListener(mapListener);
			map.setOnInfoWindowClickListener(mapListener);
			if(locationStrings != null && locationStrings.length != 0) {
				final ArrayList<String> titles = new ArrayList<String>();
				final ArrayList<String> subtitles = new ArrayList<String>();
				// The async load fills titles and subtitles, and the callback reads them by the
				// same index as locationStrings and identifiers, so all of them must line up one
				// to one.
				activity.getDatabase().loadContactInfoAsync(Arrays.asList(identifiers), titles, subtitles, new MarkerLoadCallback(this, locationStrings, titles, subtitles, identifiers));
			}
			else {
				markerIds.clear();
			}
			
			// Reset because map.clear removed these markers; the listener creates them again on
			// the next fix or tap.
			myLocationMarker = null;
			pressMarker = null;
		}
		// Location updates are requested in onConnected, and only if the fragment is still resumed
		// at that point.
		locationClient.connect();
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.info("LocationFragment", "onPause()");
		resumed = false;
		if(locationClient != null) {
			locationClient.disconnect();
			locationClient = null;
		}
		mapListener.pauseUpdates();
	}
}
