/*
 * Load callback for the avatars in ContactCursorAdapter rows: it shows the loaded Drawable, or
 * contact_default when the loader returns null.
 */
package com.norvinor.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.norvinor.R;
import com.norvinor.database.LoadTarget;

class CursorThumbCallback extends LoadTarget {
    final ContactCursorAdapter adapter;
    private final ImageView imageView;

    CursorThumbCallback(final ContactCursorAdapter adapter, final Object cookie, final ImageView iconView) {
        super(cookie);
        this.adapter = adapter;
        imageView = iconView;
    }

    @Override
    public void onLoaded(Object result) {
        // A non-null result must be a Drawable; null falls back to the default avatar.
        if (result != null) {
            imageView.setImageDrawable((Drawable) result);
        } else {
            imageView.setImageResource(R.drawable.contact_default);
        }
    }
}
