/*
 * Load callback for the avatars in ListCursorAdapter rows: it shows the loaded Drawable in the
 * given ImageView, or group_default when the loader returns null.
 */
package com.norvinor.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.norvinor.R;
import com.norvinor.database.LoadTarget;

class CursorItemCallback extends LoadTarget {
	final ListCursorAdapter adapter;
    private final ImageView imageView;

	CursorItemCallback(final ListCursorAdapter adapter, final Object cookie, final ImageView iconView) {
		super(cookie);
		this.adapter = adapter;
        imageView = iconView;
	}

	@Override
	public void onLoaded(Object result) {
        // A non-null result must be a Drawable, or the cast throws.
        if (result != null) {
            imageView.setImageDrawable((Drawable) result);
        } else {
            imageView.setImageResource(R.drawable.group_default);
        }
	}
}
