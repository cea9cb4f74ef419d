/*
 * Load callback that puts the delivered drawable on a conversation icon, or shows the black
 * default contact image when the load delivers null.
 */
package com.norvinor.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.norvinor.R;
import com.norvinor.database.LoadTarget;

class NotificationAvatarLoader extends LoadTarget {
	final NotificationCursorAdapter owner;
	private final ImageView imageView;

	NotificationAvatarLoader(NotificationCursorAdapter owner, Object key,
			ImageView imageView) {
		super(key);
		this.owner = owner;
		this.imageView = imageView;
	}

	@Override
	public void onLoaded(Object drawable) {
		if (drawable != null) {
			// The cast assumes the media loader delivers a Drawable when the result is not null.
			imageView.setImageDrawable((Drawable) drawable);
		} else {
			imageView.setImageResource(R.drawable.default_contact_black);
		}
	}
}
