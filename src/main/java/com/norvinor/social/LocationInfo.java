/*
 * Holds one immutable map entry: a name, a LatLng position, a gender string and a whole-number
 * distance parsed from text in the constructor, so a bad distance fails at construction rather
 * than in getDistance.
 */
package com.norvinor.social;

import com.google.android.gms.maps.model.LatLng;

public class LocationInfo {

	private final String name;
	private final LatLng latLng;
	private final String gender;
	private final long distance;

	public LocationInfo(String name, LatLng latLng, String gender,
			String distance) {
		this.name = name;
		this.latLng = latLng;
		this.gender = gender;
		// distance must be decimal digits. Null or any other text throws NumberFormatException here.
		this.distance = Long.valueOf(distance);
	}

	public String getName() {
		return name;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public long getDistance() {
		return distance;
	}

	public String getGender() {
		return gender;
	}

}
