/*
 * Replaces a contact marker's icon with a 25 × 25 thumbnail of the contact photo once it loads,
 * then redraws the map.
 */
package com.chat.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.norvinor.database.LoadTarget;
import com.norvinor.helpers.ImageUtil;

class MarkerIconLoadCallback extends LoadTarget {
	final LocationsLoadedCallback callback;
	private final LocationMarker marker;

	MarkerIconLoadCallback(LocationsLoadedCallback callback, LocationMarker marker) {
		this.callback = callback;
		this.marker = marker;
	}

	@Override
	public void onLoaded(Object image) {
		// Nothing changes when no image arrives or the fragment has paused.
		if ((image != null) && callback.owner.resumed) {
			// The loaded object is cast to BitmapDrawable.
			Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
			bitmap = ImageUtil.createThumbnail(callback.owner.activity, bitmap, 25, 25);
			Drawable drawable = new BitmapDrawable(bitmap);
			marker.setMarker(drawable);
			callback.owner.mapView.postInvalidate();
		}
	}
}
