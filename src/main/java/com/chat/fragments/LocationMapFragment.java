/*
 * Shows an osmdroid map with the user's GPS position, contact locations passed in the arguments
 * and, in send mode, a marker the user places by tapping. The resumed flag and handler are shared
 * with the background geocoder and async loaders so they touch the map only while the fragment is
 * visible. onCreateView must run before onResume, which rebuilds the markers from the arguments
 * each time, starts GPS updates and adds or removes the tap overlay. Focusing a marker and
 * pressing the action button opens either the send dialog or the contact's profile.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.OverlayManager;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.IMyLocationConsumer;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;

public class LocationMapFragment extends Fragment implements IMyLocationConsumer {
	static final String TAG = "LocationMVFragment";
	MainActivity activity;
	private ResourceProxy resourceProvider;
	MapView mapView;
	LabelledMarkerOverlay locationOverlay;
	private IMyLocationProvider locationProvider;
	private LocationMarker myLocationMarker = null;
	LocationMarker selectedMarker = null;
	/**
	 * Maps each contact marker to its identifier; the my-location and tapped markers are never put
	 * here, so its size counts contact markers.
	 */
	final HashMap<LocationMarker, String> identifiers = new HashMap<LocationMarker, String>();
	Handler handler = null;
	/**
	 * Set in onResume and cleared in onPause; async callbacks check it before changing the map.
	 */
	boolean resumed = false;
	/**
	 * Kept across view recreation so onCreateView can recentre on the last fix.
	 */
	private GeoPoint lastPoint = null;
	private Overlay pinOverlay = null;
	boolean sendLocation;
	boolean showPhoto;
	boolean popupAddress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug(LocationMapFragment.TAG, "onCreateView()");
		activity = (MainActivity) getActivity();
		handler = new Handler();
		resourceProvider = new AppResourceProvider(inflater.getContext().getApplicationContext());
		mapView = new MapView(inflater.getContext(), 256, resourceProvider);
		mapView.setBuiltInZoomControls(true);
		mapView.setMultiTouchControls(true);
		mapView.setMinZoomLevel(4);
		String mapSkin = activity.getConfigurations().getTileSource();
		// Picks the tile source whose name matches the configured one, ignoring case; if several
		// match the last wins, and with none the MapView default stays.
		for (ITileSource mapTileSource : TileSourceFactory.getTileSources()) {
			if ((mapTileSource.name() != null) && mapTileSource.name().equalsIgnoreCase(mapSkin)) {
				Logger.info(LocationMapFragment.TAG, "load tile source: " + mapTileSource.name());
				mapView.setTileSource(mapTileSource);
			}
		}
		locationProvider = new GpsMyLocationProvider(activity);
		locationOverlay = new LabelledMarkerOverlay(this, new ArrayList<OverlayItem>(), new OverlayItemTapListener(this), resourceProvider);
		// Focus is handled by OverlayItemTapListener, which toggles it and updates the action
		// button.
		locationOverlay.setFocusItemsOnTap(false);
		mapView.getOverlays().add(locationOverlay);
		if (lastPoint != null) {
			mapView.getController().setCenter(lastPoint);
			mapView.getController().setZoom(16);
		}
		return mapView;
	}

	/**
	 * In send mode adds the tap overlay, created once, and keeps it at index 0 ahead of the marker
	 * overlay; otherwise removes it and redraws.
	 */
	private void updatePinOverlay() {
		OverlayManager overlayManager = mapView.getOverlayManager();
		if (!sendLocation) {
			if ((pinOverlay != null) && overlayManager.contains(pinOverlay)) {
				overlayManager.remove(pinOverlay);
				mapView.postInvalidate();
			}
		}
		else {
			if (pinOverlay == null) {
				pinOverlay = new MapTapOverlay(this, activity);
			}
			if (!overlayManager.contains(pinOverlay)) {
				overlayManager.add(0, pinOverlay);
			}
			else if (overlayManager.indexOf(pinOverlay) != 0) {
				overlayManager.remove(pinOverlay);
				overlayManager.add(0, pinOverlay);
			}
		}
	}

	void reverseGeocode(IGeoPoint point, LocationMarker marker) {
		new ReverseGeocodeThread(this, point, marker).start();
	}

	final void showMarkerDialog(LocationMarker marker) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Shows the geocoded address when known, else coordinates such as 52.52,13.405.
		builder.setMessage((TextUtils.isEmpty(marker.getSnippet()) ? marker.getCoordinateText() : marker.getSnippet()));
		builder.setTitle(R.string.input_map_location_send);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.common_share, new ShareSelectedLocationListener(this, marker));
		builder.setNegativeButton(R.string.input_chats_cancel, new DismissPopupListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		String[] locations = getArguments().getStringArray("locations");
		String[] identifierArray = getArguments().getStringArray("identifiers");
		// Send mode needs a target fragment to receive the result, so it stays off without one.
		sendLocation = getArguments().getBoolean("sendLocation") && (getTargetFragment() != null);
		showPhoto = getArguments().getBoolean("showPhoto");
		popupAddress = getArguments().getBoolean("popupAddress");
		Logger.info(LocationMapFragment.TAG, "onResume() locations=" + (locations != null ? locations.length : locations) + " identifiers=" + (identifierArray != null ? identifierArray.length : identifierArray) + " sendLocation=" + sendLocation + " showPhoto=" + showPhoto + " popupAddress=" + popupAddress);
		// Markers, identifiers and focus from an earlier resume are cleared before rebuilding from
		// the arguments.
		myLocationMarker = null;
		selectedMarker = null;
		identifiers.clear();
		locationOverlay.removeAllItems();
		locationOverlay.unSetFocusedItem();
		activity.setActionIcon(0);
		activity.setButtonRes(0);
		activity.setTitleRes(R.string.common_location);
		activity.setActionListener(new SelectedItemClickListener(this));
		if ((locations != null) && (locations.length != 0)) {
			ArrayList<String> photoKeys = new ArrayList<String>();
			ArrayList<String> names = new ArrayList<String>();
			// photoKeys and names are filled by the load and read by index in the callback, so
			// identifiers must be present and line up with locations.
			activity.getDatabase().loadContactInfoAsync(Arrays.asList(identifierArray), photoKeys, names, new LocationsLoadedCallback(this, locations, photoKeys, names, identifierArray));
		}
		else {
			// The last known fix may be null; onLocationChanged then does nothing until a fix
			// arrives.
			onLocationChanged(locationProvider.getLastKnownLocation(), null);
		}
		if (!locationProvider.startLocationProvider(this)) {
			Logger.error(LocationMapFragment.TAG, "startLocationProvider = false");
		}
		// Runs after sendLocation is read from the arguments, which decides whether the overlay
		// stays.
		updatePinOverlay();
	}

	@Override
	public void onPause() {
		super.onPause();
		locationProvider.stopLocationProvider();
		resumed = false;
	}

	@Override
	public void onLocationChanged(Location location, IMyLocationProvider provider) {
		Logger.debug(LocationMapFragment.TAG, "onLocationChanged()");
		// With neither a new fix nor an earlier point there is nothing to place.
		if ((location != null) || (lastPoint != null)) {
			if (location != null) {
				GeoPoint newPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
				if ((lastPoint == null) || !lastPoint.equals(newPoint)) {
					lastPoint = newPoint;
				}
			}
			// The map follows the fix unless a single contact marker is shown, which
			// LocationsLoadedCallback centres on, or the user has placed a marker.
			if ((identifiers.size() != 1) && (selectedMarker == null)) {
				mapView.getController().setZoom(16);
				mapView.getController().setCenter(lastPoint);
			}
			if (myLocationMarker == null) {
				myLocationMarker = new LocationMarker(this, activity.getText(R.string.input_map_location_my_location).toString(), new GeoPoint(lastPoint.getLatitudeE6(), lastPoint.getLongitudeE6()));
				myLocationMarker.setMarker(activity.getResources().getDrawable(R.drawable.ic_map_marker_anchor));
				myLocationMarker.setMarkerHotspot(OverlayItem.HotspotPlace.BOTTOM_CENTER);
				// Index identifiers.size() puts it after the contact markers added so far, which
				// go in at index 0.
				locationOverlay.addItem(identifiers.size(), myLocationMarker);
			}
			else {
				myLocationMarker.setPoint(lastPoint);
			}
			mapView.postInvalidate();
			// Geocoded on every fix, even when the point is unchanged.
			reverseGeocode(lastPoint, myLocationMarker);
		}
	}
}
