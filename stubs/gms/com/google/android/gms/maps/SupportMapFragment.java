/*
 * Stand-in for Google Play services' SupportMapFragment (com.google.android.gms.maps), which can't be
 * had here. The map renderer is not rebuilt, so getMap() gives null, as it does without the services.
 */
package com.google.android.gms.maps;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
	public final GoogleMap getMap() {
		return null;
	}
}
