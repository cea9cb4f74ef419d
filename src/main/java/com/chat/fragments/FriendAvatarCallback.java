/*
 * Shows a loaded avatar on the friend info screen, falling back to the default contact picture
 * when the load yields null.
 */
package com.chat.fragments;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.norvinor.R;
import com.norvinor.database.LoadTarget;

class FriendAvatarCallback extends LoadTarget {
	final FriendInfoFragment owner;
	private final ImageView imageView;

	FriendAvatarCallback(FriendInfoFragment owner, ImageView imageView) {
		this.owner = owner;
		this.imageView = imageView;
	}

	@Override
	public void onLoaded(Object drawable) {
		if (drawable != null) {
			// The result is cast to Drawable, so the loader must deliver one.
			imageView.setImageDrawable((Drawable) drawable);
		} else {
			imageView.setImageResource(R.drawable.default_contact);
		}
	}
}
