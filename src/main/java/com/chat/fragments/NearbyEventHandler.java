/*
 * Main-thread reactions of the nearby screen to server replies. Both nearby result types are shown
 * only while a search is pending (resultCount is -1), and a failed reply shows an empty list.
 * Profile replies enrich rows that are already listed. A location reply stores the position and,
 * if the fragment asked for one, sends the search for the current filter mode. A geo deletion
 * reply ends the progress dialog started by ClearLocationClickListener.
 */
package com.chat.fragments;

import android.text.TextUtils;

import com.norvinor.MainThreadMessageHandler;
import com.norvinor.R;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.d.request.NearbyFriendsRequest;
import com.norvinor.d.request.NearbyRequest;
import com.norvinor.d.response.DeleteGeoResponse;
import com.norvinor.d.response.LocationResponse;
import com.norvinor.d.response.NearbyPeopleResponse;
import com.norvinor.d.response.NearbyUsersResponse;
import com.norvinor.d.response.ProfileResponse;
import com.norvinor.social.LocationInfo;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.util.Logger;

import java.util.ArrayList;
import java.util.Map;

class NearbyEventHandler extends MainThreadMessageHandler {
	final NearbyFragment fragment;

	NearbyEventHandler(NearbyFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleMessage(ServerMessage msg) {
		if (msg instanceof NearbyPeopleResponse) {
			NearbyPeopleResponse result = (NearbyPeopleResponse) msg;
			// Once results are shown, resultCount holds the list size, so a late or repeated reply
			// cannot replace them until a new search resets it to -1.
			if (this.fragment.resultCount == -1) {
				ArrayList<LocationInfo> locations = result.isSuccess() ? result.getPeople() : new ArrayList<LocationInfo>();
				this.fragment.showNearbyResults(locations);
			}
		} else if (msg instanceof NearbyUsersResponse) {
			NearbyUsersResponse result = (NearbyUsersResponse) msg;
			if (this.fragment.resultCount == -1) {
				ArrayList<LocationInfo> locations = result.isSuccess() ? result.getUsers() : new ArrayList<LocationInfo>();
				this.fragment.showNearbyResults(locations);
			}
		} else if (msg instanceof ProfileResponse) {
			ProfileResponse response = (ProfileResponse) msg;
			if (response.isSuccess()) {
				boolean dirty = false;
				for (Map<String, Object> item : this.fragment.items) {
					// Only the first row whose identifier matches is updated, because of the break
					// below.
					if (item.get("identifier").equals(response.getRequestValue())) {
						if (TextUtils.isEmpty((String) item.get("icon")) && !TextUtils.isEmpty(response.toProfile().getAvatar())) {
							item.put("icon", response.toProfile().getAvatar());
							dirty = true;
						}
						if (TextUtils.isEmpty((String) item.get("signature")) && !TextUtils.isEmpty(response.toProfile().getStatus())) {
							item.put("signature", response.toProfile().getStatus());
							dirty = true;
						}
						// Replaces the name only while it is still the raw identifier set by
						// showNearbyResults and the nickname differs from it. For example, name
						// "u42" becomes "Sunny", but a nickname of "u42" leaves the name as it is.
						if (item.get("name").equals(response.getRequestValue())
								&& !TextUtils.isEmpty(response.toProfile().getNickname()) && !response.toProfile().getNickname().equals(response.getRequestValue())) {
							item.put("name", response.toProfile().getNickname());
							dirty = true;
						}
						break;
					}
				}
				// At most one adapter refresh per reply, and none when nothing changed.
				if (dirty) this.fragment.reloadList();
			}
		} else if (msg instanceof LocationResponse) {
			LocationResponse result = (LocationResponse) msg;
			if (result.isSuccess()) {
				this.fragment.location = result.getLocation();
				// locationRequested makes this a one-shot: it is cleared below, so later location
				// updates only refresh the stored position until searchNearby or
				// refreshLocationState sets the flag again.
				if (this.fragment.resumed && this.fragment.resultCount == -1 && this.fragment.locationRequested) {
					// Same mapping as searchNearby: 0 sends the friends request, 1 sends null, 2
					// sends "0" and 3 sends "1". Any other mode sends nothing but still clears the
					// flag.
					switch (this.fragment.filterMode) {
						case 0:
							HttpRequestSender.send(new NearbyFriendsRequest(this.fragment.activity.getSessionUser(), this.fragment.activity.getSessionToken(), this.fragment.location));
							break;
						case 1:
							HttpRequestSender.send(new NearbyRequest(this.fragment.activity.getSessionUser(), this.fragment.activity.getSessionToken(), this.fragment.location, null));
							break;
						case 2:
							HttpRequestSender.send(new NearbyRequest(this.fragment.activity.getSessionUser(), this.fragment.activity.getSessionToken(), this.fragment.location, "0"));
							break;
						case 3:
							HttpRequestSender.send(new NearbyRequest(this.fragment.activity.getSessionUser(), this.fragment.activity.getSessionToken(), this.fragment.location, "1"));
							break;
					}
					this.fragment.locationRequested = false;
				}
				Logger.info("NearbyFragment", "got location " + this.fragment.location.latitude + "," + this.fragment.location.longitude);
			}
		} else if (msg instanceof DeleteGeoResponse) {
			DeleteGeoResponse result = (DeleteGeoResponse) msg;
			fragment.activity.hideProgress();
			if (result.isSuccess()) {
				fragment.activity.showToast(R.string.success);
			}
		}
	}
}
