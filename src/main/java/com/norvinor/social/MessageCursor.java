/*
 * Wraps the message query's cursor for one conversation with accessors for the current row, and
 * starts or stops that query under loader id 3 through MessageListLoader. The message type is read
 * from the type column through MessageType.fromOrdinal. The type tests and the per-type body
 * getters build on it, and those body getters return null for other types. Recommendation and
 * location rows can start further asynchronous loads, while textCache keeps text by row position
 * for getCachedText.
 */
package com.norvinor.social;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.norvinor.activities.MainActivity;
import com.norvinor.d.tcp.MessageType;
import com.valrevia.IdCursorWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MessageCursor extends IdCursorWrapper {

	/**
	 * Same-day messages show only the time; older ones show both the date and the time.
	 */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat(
			"hh:mm a", Locale.US);
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM/dd/yy hh:mm a", Locale.US);
	final static String[] projection = { "_id",
			"identifier", "from2",
			"to2", "body",
			"url", "type",
			"time", "read",
			"download", "sent",
			"id", "name",
			"avatar" };

	public static HashMap<String, Integer> idMap = new HashMap<String, Integer>();
	MessageListView listener;
	ArrayList<Long> timeList = new ArrayList<Long>();
	/**
	 * Keyed by cursor row position; SparseArray.get yields null for a row with nothing cached.
	 */
	SparseArray<String> textCache = new SparseArray<String>();

	public MessageCursor(Cursor cursor) {
		super(cursor);
	}

	public static void destroyMessageLoader(MainActivity activity) {
		activity.getSupportLoaderManager().destroyLoader(3);
	}

	/**
	 * restartLoader on the fixed id 3 replaces any earlier message query with this one.
	 */
	public static void loadMessages(MainActivity activity,
			MessageListView listener, String identifier, int limit,
			long selectedTime) {
		activity.getSupportLoaderManager().restartLoader(
				3,
				null,
				new MessageListLoader(limit, activity, identifier, listener,
						selectedTime));
	}

	public MessageType getType() {
		return MessageType.fromOrdinal(this.getInt(this
				.getColumnIndex("type")));
	}

	public boolean isTextOrImage() {
		return (isText() || isImage());
	}

	public String getIdentifier() {
		return this.getString(this.getColumnIndex("identifier"));
	}

	public String getMessageId() {
		return this.getString(this.getColumnIndex("id"));
	}

	public int getId() {
		return this.getInt(this.getColumnIndex("_id"));
	}

	/**
	 * Falls back to the from2 column when name is null or empty.
	 */
	public String getSenderName() {
		String name = this.getString(this
				.getColumnIndex("name"));
		if (name == null || name.length() == 0)
			name = this.getString(this.getColumnIndex("from2"));
		return name;
	}

	public long getTimeAt(int position) {
		// timeList holds one entry per row, in row order.
		return this.timeList.get(position);
	}

	/**
	 * A recommendation's body is the identifier of the friend to load; for other types the body is
	 * null and nothing is loaded. The ContentLoadedCallback is passed as the FriendListener for
	 * that friend.
	 */
	final void loadRecommendFriend(MainActivity activity) {
		String body = this.getRecommendBody();
		ContentLoadedCallback callback = new ContentLoadedCallback(this,
				activity);

		if (!TextUtils.isEmpty(body))
			Friend.getOrLoadFriend(activity, body, callback);
	}

	/**
	 * A location body holds two numbers separated by a comma and is split into at most two parts.
	 * Example: 12.5,-3.25 sends the row position, 12.5 and -3.25 to TextLoadTask; a body without a
	 * comma returns early, and a non-numeric part throws NumberFormatException.
	 */
	final void loadLocationContent(MainActivity activity) {
		String body = this.getLocationBody();
		if (TextUtils.isEmpty(body))
			return;
		String[] bodies = body.split(",", 2);
		if (bodies == null || bodies.length != 2)
			return;
		TextLoadTask task = new TextLoadTask(this, activity);
		// The row position travels as the first Double, so a single array carries it together with
		// both numbers.
		task.execute(new Double[] { (double) cursor.getPosition(),
				Double.valueOf(bodies[0]), Double.valueOf(bodies[1]) });
	}

	public String getCachedText() {
		return this.textCache.get(cursor.getPosition());
	}

	/**
	 * Another sender's avatar comes from the row; for the user's own messages it comes from the
	 * session profile, and it stays an empty string when that profile is null.
	 */
	public String getAvatarUrl(MainActivity activity) {
		String url = "";
		if (this.isFromOther(activity)) {
			url = this.getString(this.getColumnIndex("avatar"));
		} else {
			AliasedContact u = activity.getSession();
			if (u.getProfile() != null) {
				url = u.getProfile().getAvatar();
			}
		}
		return url;
	}

	public String getFrom() {
		return this.getString(this.getColumnIndex("from2"));
	}

	/**
	 * Compares case-insensitively with the session user; from2 must not be null, since
	 * equalsIgnoreCase is called on it.
	 */
	public boolean isFromOther(MainActivity activity) {
		return !this.getString(this.getColumnIndex("from2"))
				.equalsIgnoreCase(activity.getSessionUser());
	}

	public String getTextBody() {
		if (!this.getType().equals(MessageType.TEXT))
			return null;
		return this.getString(this.getColumnIndex("body"));
	}

	public String getBody() {
		return this.getString(this.getColumnIndex("body"));
	}

	/**
	 * A voice body holds the duration as decimal text; other types give -1, and non-numeric text
	 * throws NumberFormatException.
	 */
	public int getVoiceDuration() {
		if (!this.getType().equals(MessageType.VOICE))
			return -1;
		return Integer.valueOf(this.getString(this
				.getColumnIndex("body")));
	}

	public int getDownloadStatus() {
		return this.getInt(this.getColumnIndex("download"));
	}

	public String getUrl() {
		return this.getString(this.getColumnIndex("url"));
	}

	public long getTime() {
		return this.getLong(this.getColumnIndex("time"));
	}

	public String getTimeText() {
		String timeText = null;
		if (!isNull(this.getColumnIndex("type"))) {
			Date time = new Date(this.getLong(this
					.getColumnIndex("time")));
			Date now = new Date();

			long diff = now.getTime() - time.getTime();
			// Example: a message from 23:00 read at 08:00 is under 24 hours old but falls on a
			// different day of the month, so it shows the date along with the time.
			if (diff < 24 * 3600 * 1000L && time.getDate() == now.getDate())
				timeText = timeFormat.format(time);
			else
				timeText = dateFormat.format(time);
		}
		return timeText;
	}

	public String getRecommendBody() {
		if (!this.getType().equals(MessageType.RECOMMAND))
			return null;
		return this.getString(this.getColumnIndex("body"));
	}

	public String getFileBody() {
		if (!this.getType().equals(MessageType.FILE))
			return null;
		return this.getString(this.getColumnIndex("body"));
	}

	public String getLocationBody() {
		if (!this.getType().equals(MessageType.LOCATION))
			return null;
		return this.getString(this.getColumnIndex("body"));
	}

	public boolean isText() {
		return this.getType().equals(MessageType.TEXT);
	}

	public boolean isVoice() {
		return this.getType().equals(MessageType.VOICE);
	}

	public boolean isRecommend() {
		return this.getType().equals(MessageType.RECOMMAND);
	}

	public boolean isLocation() {
		return this.getType().equals(MessageType.LOCATION);
	}

	/**
	 * The && stops before the body is read for other types, so only animation rows need a non-null
	 * body.
	 */
	public boolean isAnimationIndex() {
		return this.getType().equals(MessageType.ANIMATION)
				&& this.getBody().startsWith("anim_index_");
	}

	public boolean isImage() {
		return this.getType().equals(MessageType.IMAGE);
	}

	public boolean isAnimation() {
		return this.getType().equals(MessageType.ANIMATION);
	}

	public boolean isFile() {
		return this.getType().equals(MessageType.FILE);
	}

	public int getSentState() {
		return this.getInt(getColumnIndex("sent"));
	}

	public boolean isSendFailed() {
		// A sent value of 1 means failed and 2 means sending. Any other value is neither.
		return this.getInt(getColumnIndex("sent")) == 1;
	}

	public boolean isSending() {
		return this.getInt(getColumnIndex("sent")) == 2;
	}

	/**
	 * Each call builds a new MessageItem around this cursor.
	 */
	public MessageItem getDecorator() {
		return new MessageItem(this);
	}

}
