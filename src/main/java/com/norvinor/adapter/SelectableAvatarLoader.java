/*
 * Load callback that puts the delivered drawable on a contact thumbnail, or shows the default
 * contact image when the load delivers null.
 */
package com.norvinor.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.norvinor.R;
import com.norvinor.database.LoadTarget;

class SelectableAvatarLoader extends LoadTarget {
	final SelectableCursorAdapter owner;
	private final ImageView imageView;

	SelectableAvatarLoader(SelectableCursorAdapter owner, Object key,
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
			imageView.setImageResource(R.drawable.default_contact);
		}
	}
}
