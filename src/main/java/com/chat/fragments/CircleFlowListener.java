/*
 * Keeps the image gallery's state in step when the viewer switches images. It stores the new index
 * on the fragment, updates the title counter and moves the dot indicator.
 */
package com.chat.fragments;

import android.view.View;

import com.norvinor.ui.zoom.CircleFlowIndicator;
import com.norvinor.ui.zoom.SwitchListener;

class CircleFlowListener implements SwitchListener
{
	final ImageViewFragment fragment;
	private final CircleFlowIndicator indicator;

	CircleFlowListener(ImageViewFragment f, CircleFlowIndicator i) {
		fragment = f;
		indicator = i;
	}

	@Override
	public void onSwitch(View imageView, int position) {
		fragment.position = position;
		// The title is one-based, so position 2 of 5 URLs shows "3 / 5".
		fragment.activity.setTitleText((position + 1) + " / " + fragment.imageUrls.length);
		indicator.onSwitched(imageView, position);
	}
}
