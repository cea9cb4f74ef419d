/*
 * Save-button handler that loads the image now on screen by its URL and passes it to
 * SaveImageCallback to be written.
 */
package com.chat.fragments;

import android.view.View;

class SaveImageClickListener implements View.OnClickListener
{
	final ImageViewFragment fragment;
	
	SaveImageClickListener(ImageViewFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		fragment.activity.getMediaLoader().loadImage(fragment.imageUrls[fragment.position], 4, new SaveImageCallback(this));
	}
}
