/*
 * Looks up a street address for a point on a background thread with the platform Geocoder in the
 * device's locale, joins its lines and posts them to the main thread, where AddressUpdateRunnable
 * sets the marker's text.
 */
package com.chat.fragments;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.norvinor.util.Logger;

import java.io.IOException;
import java.util.List;

import org.osmdroid.api.IGeoPoint;

class ReverseGeocodeThread extends Thread {
	final LocationMapFragment owner;
	private final IGeoPoint geoPoint;
	private final LocationMarker marker;

	ReverseGeocodeThread(LocationMapFragment owner, IGeoPoint geoPoint, LocationMarker marker) {
		this.owner = owner;
		this.geoPoint = geoPoint;
		this.marker = marker;
	}

	@Override
	public void run() {
		try {
			Geocoder geocoder = new Geocoder(owner.activity, owner.activity.getResources().getConfiguration().locale);
			// E6 values are turned back into degrees; at most one result is requested.
			List<Address> addrList = geocoder.getFromLocation(((double) geoPoint.getLatitudeE6()) / 1.0E6D, ((double) geoPoint.getLongitudeE6()) / 1.0E6D, 1);
			if ((addrList == null) || (addrList.size() == 0)) {
				return;
			}
			for (Address oneAddress : addrList) {
				Logger.info(LocationMapFragment.TAG, oneAddress.toString());
				StringBuilder address = new StringBuilder();
				int i = 0;
				// Lines are read until getAddressLine returns null, each followed by a space, so
				// the text ends with a space.
				while (true) {
					String addrLine = oneAddress.getAddressLine(i);
					if (addrLine == null) {
						break;
					}
					address.append(addrLine).append(" ");
					i++;
				}
				Logger.info(LocationMapFragment.TAG, address.toString());
				if (owner.resumed && (marker != null) && !TextUtils.isEmpty(address.toString())) {
					owner.handler.post(new AddressUpdateRunnable(this, marker, address));
				}
			}
		}
		catch (IOException e) {
			// A failed lookup leaves the marker text unchanged.
			e.printStackTrace();
		}
	}
}
