/*
 * Builds and consumes the conversation list query for loader id 2. onCreateLoader turns an
 * optional filter into a LIKE clause over six name columns. populateList walks every row,
 * recording identifiers, registering a group photo listener for each group row and summing the
 * last column, then passes the wrapped cursor and the sum to the listener.
 */
package com.norvinor.social;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.norvinor.activities.BaseActivity;
import com.norvinor.database.MessagesUris;
import com.norvinor.widget.GroupPhotoCreator;
import com.norvinor.util.CommonUtils;
import com.norvinor.util.Logger;

class ConversationLoaderCallbacks implements LoaderCallbacks<Cursor> {

	private final boolean isFilter;
	private final String filter;
	private final BaseActivity activity;
	private final ConversationListener callback;

	ConversationLoaderCallbacks(boolean isFilter, String filter,
			BaseActivity activity, ConversationListener callback) {
		this.isFilter = isFilter;
		this.filter = filter;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		populateList(loader, cursor);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Logger.info(
				"ConversationListItem",
				"onCreateLoader() isFilter=" + isFilter + " filter=" + filter);

		StringBuilder where = new StringBuilder();
		// Example: the filter ab"c becomes ab""c, giving name like "%ab""c%" OR note like
		// "%ab""c%" and so on for all six columns; a % or _ typed by the user still acts as a LIKE
		// wildcard.
		if (isFilter && !TextUtils.isEmpty(filter)) {
			// double quotes are doubled so the filter stays inside the quoted literal
			String escaped = filter.replace("\"", "\"\"");
			where.append(
					"name" + " like " + "\"%" + escaped
							+ "%\"").append(
					" OR " + "note" + " like " + "\"%" + escaped
							+ "%\"");
			where.append(
					" OR " + "nickname" + " like " + "\"%"
							+ escaped + "%\"").append(
					" OR " + "friends.identifier" + " like "
							+ "\"%" + escaped + "%\"");
			where.append(
					" OR " + "members" + " like " + "\"%"
							+ escaped + "%\"").append(
					" OR " + "groupname" + " like " + "\"%"
							+ escaped + "%\"");

		}

		Logger.info(
				"ConversationListItem",
				"onCreateLoader()  filter=" + filter + " isFilter=" + isFilter
						+ " where=" + where.toString());

		return new CursorLoader(activity, MessagesUris.conversationUri,
				ConversationCursor.projection, where.toString(), null, null);
	}

	public void populateList(Loader<Cursor> loader, Cursor cursor) {
		Logger.info("ConversationListItem", "onLoadFinished() "
				+ cursor.getCount());
		// Listeners registered by the previous load are cleared before new ones are added for the
		// current rows.
		GroupPhotoCreator.clearListeners();
		ConversationCursor conCursor = new ConversationCursor(cursor);
		int total = 0;
		// The shared id list is rebuilt from scratch so its indices match this cursor's rows.
		ConversationCursor.conversationIds.clear();
		cursor.moveToPosition(-1);
		if (cursor.moveToFirst()) {
			do {
				String identifier = conCursor.getIdentifier();
				ConversationCursor.conversationIds.add(identifier);
				// load group photo creator
				if (CommonUtils.isAlphanumeric32(identifier)) {
					GroupPhotoCreator.getInstance(activity, identifier)
							.addListener(
									new AvatarLoadCallback(this, identifier,
											callback, activity));
				}

				// Example: rows with totals 2, 0 and 5 give a total of 7.
				total += cursor.getInt(cursor.getColumnCount() - 1);
			} while (cursor.moveToNext());
		}
		// The loop leaves the cursor after its last row, so the listener must move it before
		// reading.
		callback.onConversationsLoaded(activity, conCursor, total);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		callback.onListCleared();
	}

}
