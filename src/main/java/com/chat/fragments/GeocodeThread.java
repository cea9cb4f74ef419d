/*
 * Background thread that reverse-geocodes one coordinate with the platform Geocoder in the
 * activity's locale. It joins each address's lines into a single string and posts that string
 * through the fragment's handler as a GeocodeResultRunnable, which sets the marker title. The
 * resumed flag is checked here and again in the runnable because the fragment may pause between
 * the two checks.
 */
package com.chat.fragments;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.norvinor.util.Logger;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.util.List;

class GeocodeThread extends Thread
{
	private final LatLng latLng;
	private final Marker marker;
	final LocationFragment owner;

	GeocodeThread(LocationFragment owner, LatLng latLng, Marker marker) {
		this.owner = owner;
		this.latLng = latLng;
		this.marker = marker;
	}
	
	@Override
	public void run() {
		try {
			Geocoder geo = new Geocoder(owner.activity, owner.activity.getResources().getConfiguration().locale);
			List<Address> addresses;
			// Asks for at most one result; this call blocks, which is why it runs on this thread.
			addresses = geo.getFromLocation(latLng.latitude, latLng.longitude, 1);
			if(addresses != null && addresses.size() != 0) {
				for(Address address : addresses) {
					Logger.info("LocationFragment", address.toString());

					StringBuilder builder = new StringBuilder();
					int addressIndex = 0;
					// Lines are read from index 0 until getAddressLine returns null, so two lines
					// "A" and "B" give "A B " with a trailing space.
					for(String addressLine = address.getAddressLine(addressIndex);
						addressLine != null;
						addressLine = address.getAddressLine(addressIndex)) {
						builder.append(addressLine);
						builder.append(" ");
						addressIndex++;
					}
					Logger.info("LocationFragment", builder.toString());
					if(owner.resumed && marker != null && !TextUtils.isEmpty(builder.toString())) {
						owner.handler.post(new GeocodeResultRunnable(this, marker, builder));
					}
				}
			}
		} catch (IOException e) {
			// I/O failures are only printed, and the marker keeps its old title.
			e.printStackTrace();
		}
	}
}
