/*
 * Full-screen image viewer that, on each resume, reads a comma-separated URL list and a start
 * index from its arguments and shows the images in a zoomable pager. A negative index selects a
 * bare mode with no indicator, title or save action. Otherwise it shows an "n / total" title, a
 * dot indicator kept in step by CircleFlowListener, and a save action. The activity, URL array and
 * position fields are shared with the save listener and its callback.
 */
package com.chat.fragments;

import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.ui.ZoomTouchListener;
import com.norvinor.ui.zoom.BigImageViewerView;
import com.norvinor.ui.zoom.CircleFlowIndicator;
import com.norvinor.util.CommonUtils;
import com.norvinor.util.Logger;

import java.io.File;

public class ImageViewFragment extends Fragment {

	MainActivity activity;
	ZoomTouchListener zoomState = new ZoomTouchListener();
	/**
	 * Set in onResume from the "urls" argument and null until then.
	 */
	String imageUrls[];
	/**
	 * Index of the image now on screen; CircleFlowListener updates it on each switch and the save
	 * action reads it.
	 */
	int position;

	/**
	 * Writes the bytes to imagePath and registers the file with the media store. Returns false for
	 * an empty path, a failed write or an insert that throws; the written file counts as saved.
	 */
	final boolean saveImage(String imagePath, byte[] jpegBytes)
	{
		if(!TextUtils.isEmpty(imagePath)) {
			File thumbFile = new File(imagePath);
			if(CommonUtils.writeFile(thumbFile, jpegBytes)) {
				String name = thumbFile.getName();
				try {
					MediaStore.Images.Media.insertImage(activity.getContentResolver(), imagePath, name, getString(R.string.ImageWasSaved));
				} catch(Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.info("ImageViewFragment", "onCreateView()");
		// Cached here because the save listener and its callback reach the activity through this
		// field.
		activity = (MainActivity)getActivity();
		return inflater.inflate(R.layout.p_image_view, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.info("ImageViewFragment", "onDestroyView()");
	}	

	@Override
	public void onPause() {
		super.onPause();
		Logger.info("ImageViewFragment", "onPause()");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.info("ImageViewFragment", "onResume()");

		String url = getArguments().getString("urls");
		if(url != null) {
			// URLs are split on commas, so "a,b,c" gives three images and a URL cannot contain a
			// comma.
			imageUrls = url.split(",");
			position = getArguments().getInt("position");
			BigImageViewerView imageView = (BigImageViewerView)getView().findViewById(R.id.gallery);
			CircleFlowIndicator indic = (CircleFlowIndicator)getView().findViewById(R.id.viewflowindic);
			// A negative position turns off navigation: the viewer starts at the first image and
			// shows no indicator, title or save button.
			if(position < 0) {
				imageView.showImages(imageUrls, 0, 2);
				indic.setVisibility(View.GONE);
				activity.setActionIcon(0);
				activity.setButtonRes(0);
				activity.setTitleText(null);
			}
			else {
				imageView.showImages(imageUrls, position, 4);
				activity.setActionIcon(R.drawable.ab_save);
				activity.setButtonRes(0);
				activity.setActionListener(new SaveImageClickListener(this));
				activity.setTitleText((position + 1) + " / " + imageUrls.length);
				indic.setImageCount(imageUrls.length);
				imageView.setOnSwitchListener(new CircleFlowListener(this, indic));
			}
		}
	}
}
