/*
 * Tests location sharing from start to finish in Robolectric against the stub chat server. Each
 * test registers three accounts and places two of them due north of the device. It then starts the
 * app with location permissions and a network provider, and logs in. Helpers drive the UI as a
 * user would, through tab clicks, the filter dialog and map taps. They then poll with h.waitFor
 * until the app's background work shows in fragment fields or in the server's Account records.
 * Only openedMap sets the map field, so tearDown detaches the tile provider only for tests that
 * opened a map.
 */
package com.chat.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.norvinor.AppHarness;
import com.norvinor.R;
import com.norvinor.stub.Account;
import com.norvinor.stub.ChatServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.overlay.OverlayItem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 13: location sharing, the nearby tab and the map (osmdroid, as the Play services stand-in
 * reports the services missing). Alice (female) is the app's user at the device's place; bobby02
 * (male) is 678 m north, carol03 (female, a friend) 1357 m north.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.norvinor.RealTabHost.class, com.norvinor.RealTabHost.RealTabSpec.class,
		com.norvinor.RealZoomButtonsController.class})
public class NearbyTest {
	AppHarness h;
	Account alice;
	// Stays null in tests that never open the map, which is what tearDown checks before detaching.
	LocationMapFragment map;
	/** ACRA.init in each test's app chains onto this; restored so one crash is not reported by every earlier test's app. */
	Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Before
	public void setUp() throws Exception {
		h = new AppHarness();
		alice = h.server.register("alice01", "secret1", "13800000001");
		// Gender "0" here is what later comes back as alice's geoGender once her place is sent.
		alice.profile.put("gender", "0");
		// bobby02 at 59.9200 lies 0.0061 degrees of latitude north of the device's 59.9139, which
		// the rows show as 678; carol03 at 59.9261 is twice that, 0.0122, shown as 1357.
		place(h.server.register("bobby02", "secret2", "13800000002"), 59.9200, "1");
		place(h.server.register("carol03", "secret3", "13800000003"), 59.9261, "0");
		// This roster entry makes carol03 the only match of the friends filter.
		alice.roster.put("carol03", new Account.RosterEntry("F"));
	}

	@After
	public void tearDown() {
		if (map != null) {
			// Stops the map's tile work before the harness and its server are closed.
			map.mapView.getTileProvider().detach();
		}
		h.close();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	// Puts an account straight into the server's location data, all on the device's longitude so
	// every distance is due north. The profile gender and geoGender get the same value so filters
	// and profiles agree.
	private static void place(Account account, double latitude, String gender) {
		account.profile.put("gender", gender);
		account.latitude = latitude;
		account.longitude = 10.7522;
		account.geoGender = gender;
	}

	/** Starts the app on a device whose network provider knows (or, with false, lacks) a place. */
	private void start(boolean located) throws Exception {
		h.startApplication();
		// Granted after the application object exists but before the activity starts, so the app
		// finds the permissions when it first asks.
		shadowOf(h.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) h.app.getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled even when located is false, so the app can only wait for a fix
		// that never arrives.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		if (located) {
			Location here = new Location(LocationManager.NETWORK_PROVIDER);
			here.setLatitude(59.9139);
			here.setLongitude(10.7522);
			here.setTime(System.currentTimeMillis());
			// Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix
			// is current on either clock.
			here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		}
		h.start();
		h.login("alice01", "secret1");
	}

	private void tab(int index) {
		((TabHost) h.activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(index).performClick();
		// Idling runs the fragment transaction the tab switch posted.
		h.idle();
	}

	private NearbyFragment nearby() {
		return (NearbyFragment) h.activity.getSupportFragmentManager().findFragmentByTag("NearbyFragment");
	}

	/** The rows shown, as "name | distance", between the list's pull header and its footer. */
	private List<String> rows() {
		ListView list = (ListView) nearby().getView().findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		// Starts at the header count and stops the footer count before the end, so only rows for
		// people are read.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			// Each row is built fresh from the adapter rather than taken from the screen, so rows
			// scrolled off screen are counted too.
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.ItemTitle)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.ItemPrice)).getText());
		}
		return rows;
	}

	/** Opens the nearby tab with sharing off, turns it on with the tab's button and waits for the list. */
	private void findNearby() {
		tab(2);
		h.waitFor("nearby tab", () -> nearby() != null && nearby().getView() != null);
		// The no_location panel must be showing first, which proves sharing starts off.
		assertEquals(View.VISIBLE, nearby().getView().findViewById(R.id.no_location).getVisibility());
		nearby().getView().findViewById(R.id.location).performClick();
		// A resultCount of 2 marks the first search as done, with both placed accounts returned.
		h.waitFor("the first search", () -> nearby().resultCount == 2);
	}

	private void filter(int option) {
		h.activity.findViewById(R.id.action_icon).performClick();
		h.idle();
		// The filter options are found by id in the latest dialog's decor view and clicked as a
		// finger would.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView().findViewById(option).performClick();
		h.idle();
	}

	private void search(int option, String expected) {
		filter(option);
		// Waits until resultCount differs from -1 and the rows, in list toString form, match
		// exactly.
		h.waitFor(expected, () -> nearby().resultCount != -1 && rows().toString().equals(expected));
	}

	/** Asks the lbs host, as another client of bobby02 would, who is near him. */
	private String nearbyOfBob() throws Exception {
		// Calls the stub's lbs host over HTTP without the app, so the reply shows what the server
		// holds for alice.
		HttpURLConnection http = (HttpURLConnection) new URL("http://" + h.server.getHttpHost() + "/api/nearby").openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		http.setRequestProperty("Content-type", "application/json");
		// Basic credentials pair the username with the MD5 hex of the password, the same digest
		// ChatServer.md5Hex gives for stored passwords.
		String credentials = "bobby02:" + ChatServer.md5Hex("secret2");
		http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		try (OutputStream out = http.getOutputStream()) {
			// The body carries bobby02's own coordinates and a null gender.
			out.write("{\"latitude\":\"59.92\",\"longitude\":\"10.7522\",\"gender\":null}".getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		try (InputStream in = http.getInputStream()) {
			// Copies the whole reply until the stream ends.
			in.transferTo(reply);
		}
		return reply.toString("UTF-8");
	}

	/**
	 * The map just opened, on a device without a data connection, so that osmdroid fetches no tile
	 * from its tile servers.
	 */
	private LocationMapFragment openedMap() {
		map = h.content(LocationMapFragment.class);
		// Turned off as soon as the fragment opens, before any drawing asks for tiles.
		map.mapView.setUseDataConnection(false);
		return map;
	}

	/** Taps the map just above the pixel of a point, as a finger would. */
	private void tapMap(LocationMapFragment map, OverlayItem at) {
		// the screen shows the map, which places the markers
		map.mapView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(map.mapView.getWidth(),
				map.mapView.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
		// The projection turns the GeoPoint into screen pixels only once the map has been laid out
		// and drawn at its size, hence the draw first.
		android.graphics.Point pixel = map.mapView.getProjection().toPixels(at.getPoint(), null);
		// just above the point, inside a marker standing on it
		float x = pixel.x, y = pixel.y - 3;
		long now = SystemClock.uptimeMillis();
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up share one down time and fall 50 ms apart on the same spot, so the map reads
		// a single tap, not a drag.
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idles 500 ms of looper time so the tap is fully handled before the caller checks the
		// focus.
		h.idle(500);
	}

	@Test
	public void twoUsersNearbyFindEachOtherWithDistanceAndFilters() throws Exception {
		start(true);
		findNearby();
		// The app has already sent the device's place to the server by the time the list loads.
		assertEquals(59.9139, alice.latitude, 1e-6);
		assertEquals("[bobby02 | Distance: 678, carol03 | Distance: 1357]", rows().toString());
		String bobsResult = nearbyOfBob();
		// Seen from bobby02, the distance is the same 678, so both directions agree.
		assertTrue(bobsResult, bobsResult.contains("alice01") && bobsResult.contains("678"));

		search(R.id.filter_search_male, "[bobby02 | Distance: 678]");
		search(R.id.filter_search_female, "[carol03 | Distance: 1357]");
		// Only carol03 is in alice's roster, so here the friends filter gives the same row as the
		// female filter.
		search(R.id.filter_search_friends, "[carol03 | Distance: 1357]");
		// The all filter brings back both rows, as the first search did.
		search(R.id.filter_search_all, "[bobby02 | Distance: 678, carol03 | Distance: 1357]");
	}

	@Test
	public void clearingMyLocationRemovesMeFromOthersResults() throws Exception {
		start(true);
		findNearby();
		// The dialog's clear option deletes the place on the server and turns sharing off.
		filter(R.id.clear);
		h.waitFor("place deleted", () -> alice.latitude == null);
		// alice01 no longer appears in another client's search.
		assertFalse(nearbyOfBob().contains("alice01"));
		assertFalse(h.app.getConfigurations().isLBSEnabled());
		assertEquals(View.VISIBLE, nearby().getView().findViewById(R.id.no_location).getVisibility());
	}

	@Test
	public void sharingSettingSendsAndDeletesMyPlace() throws Exception {
		start(true);
		tab(3);
		h.waitFor("settings tab", () -> h.activity.findViewById(R.id.uiTableView) != null);
		((com.norvinor.ui.uiTableView.widget.UITableView) h.activity.findViewById(R.id.uiTableView)).getItemView(2).performClick();
		// The settings table's third row (index 2) opens the sharing setting.
		h.content(LocationSettingFragment.class);
		h.click(R.id.toggle_button);
		assertTrue(h.app.getConfigurations().isLBSEnabled());
		// The setting flips at once while the place is sent in the background, hence the wait
		// after the synchronous check.
		h.waitFor("place sent", () -> alice.latitude != null);
		assertEquals(59.9139, alice.latitude, 1e-6);
		// Comes from the profile gender "0" set in setUp.
		assertEquals("0", alice.geoGender);

		h.click(R.id.toggle_button);
		h.waitFor("place deleted", () -> alice.latitude == null);
		h.waitFor("disabled toast", () -> h.activity.getText(R.string.geo_loc_disabled).toString().equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(h.app.getConfigurations().isLBSEnabled());
	}

	@Test
	public void noAnswerIn40SecondsShowsTheTimeout() throws Exception {
		// There is no last known place, so the search has nothing to send.
		start(false);
		tab(2);
		h.waitFor("nearby tab", () -> nearby() != null && nearby().getView() != null);
		nearby().getView().findViewById(R.id.location).performClick();
		// Idling 41000 ms moves the clock past the 40-second wait, which ends with the timeout
		// dialog.
		h.idle(41000);
		assertEquals(h.activity.getText(R.string.toast_timeout).toString(),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// After the timeout resultCount is 0, and no place reached the server.
		assertEquals(0, nearby().resultCount);
		assertNull(alice.latitude);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void mapShowsThePeopleAndOpensOnesInfo() throws Exception {
		start(true);
		findNearby();
		// Choosing the dialog's whole option leads on to the map screen.
		filter(R.id.filter_search_whole);
		LocationMapFragment map = openedMap();
		// identifiers maps each marker to its username; two entries means both placed accounts are
		// drawn.
		h.waitFor("markers", () -> map.identifiers.size() == 2);
		List<String> markers = new ArrayList<String>();
		OverlayItem bob = null;
		for (Map.Entry<LocationMarker, String> marker : map.identifiers.entrySet()) {
			// Latitude E6 is degrees times a million: 59.9200 gives 59920000 and 59.9261 gives
			// 59926100.
			markers.add(marker.getValue() + "@" + marker.getKey().getPoint().getLatitudeE6());
			if (marker.getValue().equals("bobby02")) {
				bob = marker.getKey();
			}
		}
		// Sorted so the check does not depend on the map's iteration order.
		markers.sort(null);
		assertEquals("[bobby02@59920000, carol03@59926100]", markers.toString());

		// At zoom 16, centred on bob, his marker stands far apart on screen from carol03's, 678 m
		// further north, so the tap hits only him.
		map.mapView.getController().setZoom(16);
		map.mapView.getController().setCenter(bob.getPoint());
		h.idle();
		tapMap(map, bob);
		assertSame(bob, map.locationOverlay.getFocusedItem());
		// a label of one long word is cut into lines
		((LocationMarker) bob).setTitle("Kirkeveien".repeat(12));
		// Redrawing with the long single-word title runs the label wrapping; the test only needs
		// the draw not to throw.
		map.mapView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(map.mapView.getWidth(),
				map.mapView.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
		// With a marker focused, the title bar's button opens that person's info screen.
		h.activity.findViewById(R.id.action_button).performClick();
		h.idle();
		FriendInfoFragment info = h.content(FriendInfoFragment.class);
		assertEquals("bobby02", info.getArguments().getString("identifier"));
	}

	@Test
	public void sendModeReturnsThePickedPlaceToTheChat() throws Exception {
		// Mutual roster entries make the two friends on both sides, so the chat with bob can open
		// and send.
		alice.roster.put("bobby02", new Account.RosterEntry("F"));
		h.server.accounts.get("bobby02").roster.put("alice01", new Account.RosterEntry("F"));
		start(true);
		h.activity.putFragment(h.activity.getMessageListFragment("bobby02"));
		h.content(MessageListFragment.class);
		// Opened from a chat, the map starts in send mode.
		h.click(R.id.location_button);
		LocationMapFragment map = openedMap();
		assertTrue(map.sendLocation);

		// A bare point at 59.92, 10.76 used only for its position; it is never added to the map.
		OverlayItem place = new OverlayItem("", "", new org.osmdroid.util.GeoPoint(59.9200, 10.7600));
		map.mapView.getController().setZoom(16);
		map.mapView.getController().setCenter(place.getPoint());
		h.idle();
		// A tap on empty map drops the selected marker there.
		tapMap(map, place);
		assertNotNull(map.selectedMarker);
		// A second tap on that marker focuses it, the state the action button acts on.
		tapMap(map, map.selectedMarker);
		assertSame(map.selectedMarker, map.locationOverlay.getFocusedItem());
		// The coordinate text is exactly what the chat later sends as the message body.
		String picked = map.selectedMarker.getCoordinateText();
		h.activity.findViewById(R.id.action_button).performClick();
		h.idle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		h.idle();
		h.content(MessageListFragment.class);
		h.waitFor("location message", () -> !h.server.messages.isEmpty());
		assertEquals("location", h.server.messages.get(0).get("type"));
		assertEquals(picked, h.server.messages.get(0).get("body"));
		// The body splits on its comma into latitude and longitude. The 0.001 tolerance allows for
		// the tap landing 3 pixels above the point.
		String[] latlon = picked.split(",");
		assertEquals(59.92, Double.parseDouble(latlon[0]), 0.001);
		assertEquals(10.76, Double.parseDouble(latlon[1]), 0.001);
	}
}
