/*
 * Load callback that puts the delivered drawable on a PhotoView, or shows the default contact
 * image when the load delivers null.
 */
package com.norvinor.adapter;

import android.graphics.drawable.Drawable;

import com.norvinor.R;
import com.norvinor.database.LoadTarget;
import com.norvinor.widget.PhotoView;

class PhotoAvatarLoader extends LoadTarget {
	final PhotoViewBinder binder;
	private final PhotoView photoView;

	PhotoAvatarLoader(PhotoViewBinder binder, Object key,
			PhotoView photoView) {
		super(key);
		this.binder = binder;
		this.photoView = photoView;
	}

	@Override
	public void onLoaded(Object drawable) {
		if (drawable != null) {
			// The cast assumes the media loader delivers a Drawable when the result is not null.
			photoView.setImageDrawable((Drawable) drawable);
		} else {
			photoView.setImageResource(R.drawable.default_contact);
		}
	}
}
