/*
 * Binds SimpleAdapter cells that are GifViews by using the data as a movie resource id and
 * redrawing. Returning false for other views leaves them to SimpleAdapter's default binding.
 */
package com.chat.fragments;

import android.view.View;
import android.widget.SimpleAdapter;

import com.norvinor.ui.GifView;

class GifViewBinder implements SimpleAdapter.ViewBinder {
	GifViewBinder(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		if (view instanceof GifView) {
			GifView previewGif = (GifView) view;

			int resource = (Integer) data;
			previewGif.setMovieResource(resource);
			previewGif.invalidate();
			return true;
		}

		return false;
	}

	final MessageListFragment fragment;
}
