/*
 * Wraps the conversation query's cursor with accessors for the current row, and starts or stops
 * that query under loader id 2. Display names, preview text and times are derived from the row's
 * columns. The static conversationIds list is refilled by ConversationLoaderCallbacks.populateList
 * in row order, so getConversationId maps a list position to the identifier of the row at that
 * position.
 */
package com.norvinor.social;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norvinor.R;
import com.norvinor.activities.BaseActivity;
import com.norvinor.activities.MainActivity;
import com.norvinor.d.tcp.MessageType;
import com.valrevia.CursorWrapper;
import com.norvinor.widget.GroupPhotoCreator;
import com.norvinor.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ConversationCursor extends CursorWrapper {

	private static SimpleDateFormat timeFormat = new SimpleDateFormat(
			"hh:mm a", Locale.US);
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM/dd/yy", Locale.US);

	static ArrayList<String> conversationIds = new ArrayList<String>();
	/**
	 * getTotal and populateList read the last column by index, so "total" must stay last in this
	 * array.
	 */
	final static String[] projection = { "_id",
			"identifier", "body",
			"type", "time",
			"from2", "read",
			"friends.identifier", "name",
			"avatar", "note",
			"nickname", "groupname",
			"members", "total" };

	public ConversationCursor(Cursor cursor) {
		super(cursor);
	}

	public static void destroyConversationLoader(MainActivity activity) {
		activity.getSupportLoaderManager().destroyLoader(2);
	}

	/**
	 * restartLoader on the fixed id 2 replaces any earlier conversation query, so a new filter
	 * supersedes the previous one.
	 */
	public static void loadConversations(BaseActivity activity,
			ConversationListener listener, boolean isFilter, String filter) {
		activity.getSupportLoaderManager().restartLoader(
				2,
				null,
				new ConversationLoaderCallbacks(isFilter, filter, activity,
						listener));
	}

	public static Drawable getGroupDrawable(String identifier) {
		return GroupPhotoCreator.getDrawable(identifier);
	}

	public String getIdentifier() {
		return this.getString(this.getColumnIndex("identifier"));
	}

	/**
	 * position must be below the number of rows last loaded, and the list is shared by all
	 * instances.
	 */
	public static String getConversationId(int position) {
		return conversationIds.get(position);
	}

	/**
	 * Group rows, whose identifiers pass isAlphanumeric32, fall back from groupname to members to
	 * the default group string; other rows use name as is, which may be null.
	 */
	public String getDisplayName(Activity activity) {
		String name;
		// check if it is a group conversation
		if (CommonUtils.isAlphanumeric32(getIdentifier())) {
			name = getString(this
					.getColumnIndex("groupname"));
			if (TextUtils.isEmpty(name)) {
				name = getString(this
						.getColumnIndex("members"));
			}
			if (TextUtils.isEmpty(name)) {
				name = activity.getText(R.string.group_chat_default_name).toString();
			}
		} else
			name = getString(this.getColumnIndex("name"));

		return name;
	}

	public int getTotal() {
		return getInt(getColumnCount() - 1);
	}

	public String getAvatar() {
		return getString(getColumnIndex("avatar"));
	}

	/**
	 * Returns null when the row has no type; otherwise CommonUtils builds the preview from that
	 * type and body.
	 */
	public String getPreviewText(Activity activity) {
		String text = null;
		if (!isNull(this.getColumnIndex("type"))) {
			MessageType type = MessageType.fromOrdinal(this.getInt(this
					.getColumnIndex("type")));
			String body = this.getString(this
					.getColumnIndex("body"));
			text = CommonUtils.getMessagePreview(activity, type, body, false);
		}

		return text;
	}

	public String getFormattedTime() {
		String timeText = null;
		if (!isNull(this.getColumnIndex("type"))) {
			Date time = new Date(this.getLong(this
					.getColumnIndex("time")));
			Date now = new Date();

			long diff = now.getTime() - time.getTime();
			// The time of day is shown only when the message is under 24 hours old and falls on
			// the same day of the month; a message from 23:00 seen at 08:00 is 9 hours old but
			// still gets the MM/dd/yy form.
			if (diff < 24 * 3600 * 1000L && time.getDate() == now.getDate())
				timeText = timeFormat.format(time);
			else
				timeText = dateFormat.format(time);
		}
		return timeText;
	}

}
