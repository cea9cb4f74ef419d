/*
 * Receives the result of loading a clipboard image. A drawable is placed in the preview and
 * offered in a send-or-cancel dialog, and a failed load ends with a toast.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.norvinor.R;
import com.norvinor.database.LoadTarget;
import com.norvinor.social.ClipboardItem;

class ClipboardImageCallback extends LoadTarget {
	ClipboardImageCallback(MessageListFragment owner, Object field, ImageView imageView, View previewView, ClipboardItem message) {
		// The field goes to LoadTarget unchanged; the preview views and the clipboard item are
		// kept for the dialog built in onLoaded.
		super(field);

		this.owner = owner;
		this.imageView = imageView;
		this.dialogView = previewView;
		this.item = message;
	}

	@Override
	public void onLoaded(Object data) {
		// A loaded drawable is previewed in a dialog whose positive button sends the image; null
		// only shows a toast.
		if (data != null) {
			imageView.setImageDrawable((Drawable) data);

			// The send listener gets this callback and the item, so a send uses the same clipboard
			// entry that was previewed.
			new AlertDialog.Builder(owner.getActivity()).setView(dialogView)
					.setPositiveButton(owner.getString(R.string.send), new SendClipboardImageListener(this, item))
					.setNegativeButton(owner.getString(R.string.cancel), null).show();
		} else {
			owner.mainActivity.showToast(R.string.image_load_failed);
		}
	}

	final MessageListFragment owner;
	private final ClipboardItem item;
	private final View dialogView;
	private final ImageView imageView;
}
