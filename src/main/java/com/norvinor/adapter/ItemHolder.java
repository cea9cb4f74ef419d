/*
 * Holds the views of one message row for MessageCursorAdapter, so that binding can reuse them
 * instead of looking each one up again. The view fields are package-private and are assigned by
 * other classes in this package; only parent is set here.
 */
package com.norvinor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinor.ui.GifView;
import com.norvinor.widget.ProgressImageView;

class ItemHolder {
	ImageView icon;
	TextView timeHeading;
	TextView subtitle;
	TextView textBody;
	TextView time;
	TextView recommendName;
	TextView status;
	View divider;
	View locationRow;
	ProgressImageView progressImage;
	GifView gifImage;

	View recommendCard;
	View sendingProgress;
	View sendFailedText;
	View filePanel;
	View actionRow;
	TextView locationText;
	ImageView recommendAvatar;
	TextView fileName;
    TextView fileSize;

	final MessageCursorAdapter parent;

	ItemHolder(final MessageCursorAdapter pa) {
		parent = pa;
	}
}
