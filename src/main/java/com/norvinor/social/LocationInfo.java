package com.norvinor.social;

import com.google.android.gms.maps.model.LatLng;

public class LocationInfo {

	private final String name;
	private final LatLng latLng;
	private final String label;
	private final long timestamp;

	public LocationInfo(String url, LatLng latLng, String identifier,
			String time) {
		// name holds the url argument.
		this.name = url;
		this.latLng = latLng;
		this.label = identifier;
		// time must be decimal digits. Null or any other text throws NumberFormatException here.
		this.timestamp = Long.valueOf(time);
	}

	public String getName() {
		return name;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getLabel() {
		return label;
	}

}
