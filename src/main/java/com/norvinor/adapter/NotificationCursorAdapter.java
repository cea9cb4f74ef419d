/*
 * Binds each conversation row: unread badge, display name, preview text with emoticons replaced,
 * formatted time and icon. bindView casts each row to ConversationCursor and sets every view on
 * every call, so recycled rows keep nothing from earlier bindings.
 */
package com.norvinor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.helpers.EmoticonManager;
import com.norvinor.social.ConversationCursor;
import com.norvinor.util.CommonUtils;

public class NotificationCursorAdapter extends ResourceCursorAdapter {
	MainActivity activity;

	public NotificationCursorAdapter(MainActivity activity, Cursor c,
			int layout) {
		super(activity, layout, c);
		this.activity = activity;
	}

	@Override
	public void bindView(View view, Context ctx, Cursor cur) {

		ConversationCursor cc = (ConversationCursor) cur;

		int unreadCount = cc.getTotal();
		View badgeView = view.findViewById(R.id.unread_item_count);
		TextView tvBadge=(TextView)view.findViewById(R.id.badge_text);
		// Only a total of exactly 0 hides the badge. Above 99 it shows "..", and for example 7
		// shows "7".
		if (unreadCount == 0) {
			badgeView.setVisibility(View.GONE);
			tvBadge.setVisibility(View.GONE);
		} else {
			if (unreadCount > 99) {
				tvBadge.setText("..");
			} else {
				tvBadge.setText(String.valueOf(unreadCount));
			}
			badgeView.setVisibility(View.VISIBLE);
			tvBadge.setVisibility(View.VISIBLE);
		}

		TextView nameText = (TextView) view.findViewById(R.id.event_name);
		nameText.setText(cc.getDisplayName(activity));

		TextView messageText = (TextView) view.findViewById(R.id.event_message);
		// A null preview sets empty text so a recycled row does not keep an older preview.
		if (cc.getPreviewText(activity) != null) {
			messageText
					.setText(
							EmoticonManager.getInstance(activity)
							.replaceEmoticons(cc.getPreviewText(activity)));
		} else {
			messageText.setText("");
		}

		TextView timeText = (TextView) view.findViewById(R.id.event_time);
		timeText.setText(cc.getFormattedTime());

		ImageView imageView = (ImageView) view.findViewById(R.id.event_icon);
		// Identifiers passing isAlphanumeric32 take their icon from
		// ConversationCursor.getGroupDrawable; others load the avatar key, or show the black
		// default when it is empty.
		if (CommonUtils.isAlphanumeric32(cc.getIdentifier())) {
			imageView.setImageDrawable(ConversationCursor
					.getGroupDrawable(cc.getIdentifier()));
		} else if (!TextUtils.isEmpty(cc.getAvatar())) {
			// No default image is set before this load; NotificationAvatarLoader sets the black
			// default if the load delivers null.
			activity.getMediaLoader().loadImage(
					cc.getAvatar(),
					1,
					new NotificationAvatarLoader(this, imageView,
							imageView));
		} else {
			imageView
					.setImageResource(R.drawable.default_contact_black);
		}
	}
}
