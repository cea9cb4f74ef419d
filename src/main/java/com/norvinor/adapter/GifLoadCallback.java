/*
 * Load callback for GIF content in a message row: when bytes arrive, it makes the holder's GifView
 * visible and hands it the byte array.
 */
package com.norvinor.adapter;

import android.view.View;

import com.norvinor.database.LoadTarget;

class GifLoadCallback extends LoadTarget {
	final MessageCursorAdapter parent;
    private final ItemHolder holder;

	GifLoadCallback(final MessageCursorAdapter parent,
			final Object cookie, final ItemHolder holder) {
		super(cookie);
		this.parent = parent;
        this.holder = holder;
	}

	@Override
	public void onLoaded(Object result) {
        // A null result leaves the GifView's visibility and content unchanged.
        if (result != null) {
            holder.gifImage.setVisibility(View.VISIBLE);
            holder.gifImage.setMovieData((byte[]) result);
        }
	}
}
