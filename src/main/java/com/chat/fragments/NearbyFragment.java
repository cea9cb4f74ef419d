/*
 * Lists people near the user and coordinates the nearby search. A search sends its request at once
 * when a location is known; otherwise it asks MainService for a location and lets
 * NearbyEventHandler send the request once a LocationResponse arrives. Results return through the
 * handler into showNearbyResults, which rebuilds items and starts a local profile lookup.
 * resultCount is the shared state: -1 while pending, otherwise the size of the last list. Each
 * search arms a 40-second NearbyTimeoutTask, and the search and display methods return early while
 * paused.
 */
package com.chat.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.norvinor.MainService;
import com.norvinor.R;
import com.norvinor.ServerMessageBus;
import com.norvinor.activities.MainActivity;
import com.norvinor.adapter.ListItemAdapter;
import com.norvinor.d.request.NearbyFriendsRequest;
import com.norvinor.d.request.NearbyRequest;
import com.norvinor.d.response.DeleteGeoResponse;
import com.norvinor.d.response.LocationResponse;
import com.norvinor.d.response.NearbyPeopleResponse;
import com.norvinor.d.response.NearbyUsersResponse;
import com.norvinor.d.response.ProfileResponse;
import com.norvinor.social.LocationInfo;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.ui.PullRefreshOverscrollListView;
import com.norvinor.util.Logger;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NearbyFragment extends ListFragment {
	/**
	 * Filter chosen in the dialog, which selects the request sent: 0 to 3. It starts at 1, the
	 * NearbyRequest with a null argument.
	 */
	int filterMode = 1;
	private final NearbyEventHandler eventHandler = new NearbyEventHandler(this);
	
	private PullRefreshOverscrollListView listView;
	private ListItemAdapter adapter;
	/**
	 * Rows shared with the adapter, NearbyEventHandler, NearbyProfileUpdater and
	 * SearchAllClickListener. Each map holds icon, name, gender, distance, signature, identifier
	 * and location.
	 */
	final ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	private OnClickListener filterClickListener;
	private Handler handler;
	private View loadingView;
	View emptyView;
	private View noLocationView;
	MainActivity activity;
	View filterView = null;
	LatLng location = null;
	boolean resumed = false;
	/**
	 * When true, the next successful LocationResponse sends the search. It starts true, so the
	 * first location after creation triggers one.
	 */
	boolean locationRequested = true;
	/**
	 * -1 while a search is pending or location is off; otherwise the number of rows in the last
	 * result.
	 */
	int resultCount = -1;
	
	private NearbyTimeoutTask timeoutTask = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		Logger.info("NearbyFragment", "onCreateView()");
		this.activity = (MainActivity) getActivity();
		this.handler = new Handler();
		View root = inflater.inflate(R.layout.fragment_nearby, null);
		this.loadingView = root.findViewById(R.id.loading);
		this.emptyView = root.findViewById(android.R.id.empty);
		this.noLocationView = root.findViewById(R.id.no_location);
		this.listView = (PullRefreshOverscrollListView) root.findViewById(android.R.id.list);
		this.adapter = new ListItemAdapter(this.activity, this.listView, this.items,
				R.layout.fragment_nearby_item, new String[] {
			"icon", "name", "gender", "distance", "signature"
		}, new int[] {
			R.id.ItemImage, R.id.ItemTitle, R.id.ItemTime, R.id.ItemPrice, R.id.ItemMessage
		});
		this.listView.setAdapter(this.adapter);
		this.listView.setOnRefreshListener(new NearbyRefreshListener(NearbyFragment.this));
		this.filterClickListener = new NearbyFilterDialogListener(NearbyFragment.this);
		this.activity.setActionListener(this.filterClickListener);
		return root;
	}

	final void searchNearby() {
		if (!this.resumed) return;
		this.loadingView.setVisibility(View.GONE);
		this.activity.setActionIcon(0);
		// Marks the search pending, so only replies that arrive after this call are shown and the
		// timeout task can fire.
		this.resultCount = -1;
		if (this.location != null) {
			switch (this.filterMode) {
				case 0:
					HttpRequestSender.send(new NearbyFriendsRequest(this.activity.getSessionUser(), this.activity.getSessionToken(), this.location));
					break;
				case 1:
					HttpRequestSender.send(new NearbyRequest(this.activity.getSessionUser(), this.activity.getSessionToken(), this.location, null));
					break;
				case 2:
					HttpRequestSender.send(new NearbyRequest(this.activity.getSessionUser(), this.activity.getSessionToken(), this.location, "0"));
					break;
				case 3:
					HttpRequestSender.send(new NearbyRequest(this.activity.getSessionUser(), this.activity.getSessionToken(), this.location, "1"));
					break;
			}
		} else {
			// No position yet: flags the handler to send the request itself and asks MainService
			// for a location through the location extra.
			this.locationRequested = true;
			Intent geo = new Intent(this.activity, MainService.class);
			geo.putExtra("location", true);
			this.activity.startService(geo);
		}
		// Only one timeout is armed at a time; cancelling the previous one gives the new search
		// the full 40000 ms (40 s).
		if (this.timeoutTask != null) {
			this.handler.removeCallbacks(this.timeoutTask);
		}
		this.timeoutTask = new NearbyTimeoutTask(this);
		this.handler.postDelayed(this.timeoutTask, 40000);
	}

	/**
	 * Picks one of three displays. Location off shows the no-location view and its button.
	 * Location on with no result yet shows the empty view and arms the timeout. Location on with a
	 * result shows the list, plus the loading view when there are zero rows. It always ends by
	 * sending MainService the enabled flag as the location extra.
	 */
	final void refreshLocationState() {
		if (!this.resumed) return;
		boolean enabled = this.activity.getConfigurations().isLBSEnabled();
		if (enabled) {
			this.noLocationView.setVisibility(View.GONE);
			if (this.resultCount == -1) {
				this.loadingView.setVisibility(View.GONE);
				this.listView.setVisibility(View.GONE);
				this.emptyView.setVisibility(View.VISIBLE);
				if (this.timeoutTask != null) {
					this.handler.removeCallbacks(this.timeoutTask);
				}
				this.timeoutTask = new NearbyTimeoutTask(this);
				this.handler.postDelayed(this.timeoutTask, 40000);
				// No request is sent here; NearbyEventHandler sends the search when the next
				// location arrives.
				this.locationRequested = true;
				this.activity.setActionIcon(0);
			} else {
				this.emptyView.setVisibility(View.GONE);
				this.listView.setVisibility(View.VISIBLE);
				if (this.resultCount == 0) {
					this.loadingView.setVisibility(View.VISIBLE);
				} else {
					this.loadingView.setVisibility(View.GONE);
				}
				this.activity.setActionIcon(R.drawable.nav_refresh);
			}
		} else {
			this.noLocationView.setVisibility(View.VISIBLE);
			this.loadingView.setVisibility(View.GONE);
			this.listView.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.GONE);
			Button location = (Button) this.noLocationView.findViewById(R.id.location);
			location.setOnClickListener(new LocateClickListener(NearbyFragment.this));
			// Forgets any shown result, so enabling location later goes through the pending path.
			this.resultCount = -1;
			this.locationRequested = true;
			this.activity.setActionIcon(0);
		}
		Intent geo = new Intent(this.activity, MainService.class);
		geo.putExtra("location", enabled);
		this.activity.startService(geo);
	}

	final void reloadList() {
		Logger.info("NearbyFragment", "reflash()");
		if (!this.resumed) return;
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Replaces all rows with the given locations. It is ignored while paused or when location
	 * sharing has been switched off meanwhile, and then resultCount stays as it was.
	 */
	final void showNearbyResults(ArrayList<LocationInfo> locations) {
		if (!this.resumed) return;
		if (!this.activity.getConfigurations().isLBSEnabled()) return;
		this.resultCount = locations.size();
		this.items.clear();
		ArrayList<String> identifiers = new ArrayList<String>();
		for (LocationInfo location : locations) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			// Icon and signature start empty and the name starts as the identifier.
			// NearbyProfileUpdater and NearbyEventHandler fill only fields still in this state.
			item.put("icon", "");
			item.put("name", location.getName());
			item.put("gender", location.getGender());
			item.put("distance", location.getDistance());
			item.put("signature", "");
			item.put("identifier", location.getName());
			item.put("location", location.getLatLng());
			this.items.add(item);
			identifiers.add(location.getName());
		}
		// identifiers lists the rows in order, so the updater can pair the i-th returned profile
		// with the i-th row.
		this.activity.getDatabase().loadFriendsAsync(identifiers, new NearbyProfileUpdater(NearbyFragment.this, identifiers));
		reloadList();
		this.listView.setVisibility(View.VISIBLE);
		// An empty result shows the loading view instead of the empty view, matching
		// refreshLocationState for resultCount 0.
		if (this.resultCount == 0) {
			this.emptyView.setVisibility(View.GONE);
			this.loadingView.setVisibility(View.VISIBLE);
		} else {
			this.loadingView.setVisibility(View.GONE);
		}
		this.listView.finishRefresh();
		this.activity.setActionIcon(R.drawable.nav_refresh);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		LatLng latLng = (LatLng) this.items.get(position).get("location");
		// Builds the "lat,lng" text the location fragment takes; for example, 52.52 and 13.4 give
		// "52.52,13.4".
		String location = String.valueOf(latLng.latitude) + "," + String.valueOf(latLng.longitude);
		String identifier = (String) this.items.get(position).get("identifier");
		this.activity.putFragment(this.activity.getLocationFragment(new String[] { location }, new String[] { identifier }, false, true, false, null, 0));
	}

	@Override
	public void onResume() {
		super.onResume();
		this.activity.setTitleRes(R.string.main_nearby);
		this.activity.setButtonRes(0);
		this.activity.setActionIcon(0);
		// Set before refreshLocationState, which returns at once while resumed is false.
		this.resumed = true;
		refreshLocationState();
		ServerMessageBus.getInstance().addListener(NearbyPeopleResponse.class, this.eventHandler);
		ServerMessageBus.getInstance().addListener(NearbyUsersResponse.class, this.eventHandler);
		ServerMessageBus.getInstance().addListener(ProfileResponse.class, this.eventHandler);
		ServerMessageBus.getInstance().addListener(LocationResponse.class, this.eventHandler);
		ServerMessageBus.getInstance().addListener(DeleteGeoResponse.class, this.eventHandler);
	}

	@Override
	public void onPause() {
		super.onPause();
		this.resumed = false;
		ServerMessageBus.getInstance().removeListener(NearbyPeopleResponse.class, this.eventHandler);
		ServerMessageBus.getInstance().removeListener(NearbyUsersResponse.class, this.eventHandler);
		ServerMessageBus.getInstance().removeListener(ProfileResponse.class, this.eventHandler);
		ServerMessageBus.getInstance().removeListener(LocationResponse.class, this.eventHandler);
		ServerMessageBus.getInstance().removeListener(DeleteGeoResponse.class, this.eventHandler);
		// Dropping the position forces the first search after resuming to request a fresh one.
		this.location = null;
		if (this.timeoutTask != null) {
			this.handler.removeCallbacks(this.timeoutTask);
			this.timeoutTask = null;
		}
	}
}
