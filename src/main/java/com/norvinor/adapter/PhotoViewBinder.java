/*
 * Binds four view ids for PlaceholderListAdapter rows. It returns true when it handled a view, so
 * SimpleAdapter skips its own binding for that view. It returns false for any other view and for a
 * null ecleared value.
 */
package com.norvinor.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norvinor.R;
import com.norvinor.widget.PhotoView;

public class PhotoViewBinder implements SimpleAdapter.ViewBinder {
	final PlaceholderListAdapter adapter;

	public PhotoViewBinder(PlaceholderListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean setViewValue(View view, Object data,
			String textRepresentation) {
		boolean bound = false;

		if (view.getId() == R.id.photo) {
			bound = true;

			PhotoView imgView = (PhotoView) view;
			if (data instanceof Drawable) {
				// Drawable data, such as the placeholder icons, first cancels any load pending for
				// this view, so a late avatar cannot overwrite the icon.
				adapter.activity.getMediaLoader().cancel(imgView);
				imgView.setImageDrawable((Drawable) data);
			} else {
				imgView.setImageResource(R.drawable.default_contact);
				// Data that is not a Drawable uses its text form as the avatar key and shows the
				// default image until the load finishes.
				adapter.activity.getMediaLoader().loadImage(textRepresentation,
								1,
								new PhotoAvatarLoader(this, imgView,
												imgView));
			}
		} else if (view.getId() == R.id.remove) {
			bound = true;

			// The remove value must be a Boolean; null or any other type throws here.
			if (((Boolean) data).booleanValue()) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		} else if (view.getId() == R.id.name) {
			bound = true;

			TextView txtView = (TextView) view;
			txtView.setText(textRepresentation);
		} else if (view.getId() == R.id.ecleared) {
			if (data == null) {
				// Null data returns false, which leaves the view to SimpleAdapter's default
				// binding.
				bound = false;
			} else {
				bound = true;
				if (((Boolean) data).booleanValue()) {
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}
			}
		}
		return bound;
	}
}
