/*
 * Receives a finished group photo for one conversation identifier; when the bitmap is non-null, it
 * caches the bitmap in GroupPhotoCreator under that identifier and hands a drawable of it, with
 * the stored activity and the photo's path, to the conversation listener.
 */
package com.norvinor.social;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.norvinor.activities.BaseActivity;
import com.norvinor.widget.GroupPhotoCreator;
import com.norvinor.widget.GroupPhotoListener;

class AvatarLoadCallback implements GroupPhotoListener {

	final ConversationLoaderCallbacks owner;
	private final String identifier;
	private final ConversationListener listener;
	private final BaseActivity activity;

	AvatarLoadCallback(ConversationLoaderCallbacks owner, String identifier,
			ConversationListener listener, BaseActivity activity) {
		this.owner = owner;
		this.identifier = identifier;
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	public void onPhotoCreated(String path, Bitmap avatarBitmap) {
		// A null bitmap is ignored, so neither the cache nor the listener hears about a photo that
		// was not created.
		if (avatarBitmap != null) {
			Drawable dr = new BitmapDrawable(avatarBitmap);
			GroupPhotoCreator.putDrawable(identifier, avatarBitmap);
			listener.onAvatarLoaded(activity, path, dr);
		}

	}

}
