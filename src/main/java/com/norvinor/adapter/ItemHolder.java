package com.norvinor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinor.ui.GifView;
import com.norvinor.widget.ProgressImageView;

class ItemHolder {
	ImageView icon;
	TextView title;
	TextView subtitle;
	TextView count;
	TextView time;
	TextView hint;
	TextView status;
	View divider;
	View badge;
	ProgressImageView progressImage;
	GifView gifImage;

	View layer;
	View sendingProgress;
	View sendFailedText;
	View filePanel;
	View actionRow;
	TextView label;
	ImageView arrow;
	TextView note;
    TextView extra;

	final MessageCursorAdapter parent;

	ItemHolder(final MessageCursorAdapter pa) {
		parent = pa;
	}
}
