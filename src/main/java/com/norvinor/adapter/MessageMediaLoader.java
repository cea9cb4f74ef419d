package com.norvinor.adapter;

import android.graphics.drawable.Drawable;

import com.norvinor.R;
import com.norvinor.database.LoadTarget;

/**
 * Puts the loaded avatar on the holder's recommendation avatar rather than on the key view; null shows the
 * default contact image.
 */
class MessageMediaLoader extends LoadTarget {
	final MessageCursorAdapter owner;
	private final ItemHolder holder;

	MessageMediaLoader(MessageCursorAdapter owner, Object key,
			ItemHolder holder) {
		super(key);
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public void onLoaded(Object drawable) {
		if (drawable != null) {
			holder.recommendAvatar.setImageDrawable((Drawable) drawable);
		} else {
			holder.recommendAvatar.setImageResource(R.drawable.default_contact);
		}
	}
}
