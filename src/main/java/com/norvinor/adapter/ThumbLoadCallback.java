/*
 * Load callback for the avatars that ItemViewBinder starts loading: it shows the loaded Drawable,
 * or contact_default when the loader returns null.
 */
package com.norvinor.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.norvinor.R;
import com.norvinor.database.LoadTarget;

class ThumbLoadCallback extends LoadTarget {
	final ItemViewBinder binder;
	private final ImageView imageView;

	ThumbLoadCallback(final ItemViewBinder binder, final Object cookie, final ImageView iconView) {
		super(cookie);
		this.binder = binder;
		imageView = iconView;
	}

	@Override
	public void onLoaded(Object result) {
        // A non-null result must be a Drawable, or the cast throws.
        if (result != null) {
            imageView.setImageDrawable((Drawable) result);
        } else {
            imageView.setImageResource(R.drawable.contact_default);
        }
	}
}
