/*
 * Loads one group's row from the groups content URI with its identifier appended, copies it into
 * the Group and notifies every non-null listener.
 */
package com.norvinor.social;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.norvinor.activities.BaseActivity;
import com.norvinor.database.GroupsUris;
import com.norvinor.util.Logger;

import java.util.Arrays;

class GroupLoaderCallbacks implements LoaderCallbacks<Cursor> {

	final Group group;
	private final BaseActivity activity;

	GroupLoaderCallbacks(Group group, BaseActivity activity) {
		this.group = group;
		this.activity = activity;

	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		bindGroup(loader, cursor);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(activity, Uri.withAppendedPath(
				GroupsUris.groupsDirUri, this.group.label), Group.PROJECTION,
				null, null, null);
	}

	/**
	 * Reset does nothing, so the Group keeps its last bound values.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	public void bindGroup(Loader<Cursor> loader, Cursor cursor) {
		Logger.info("Group", "onLoadFinished() " + this.group.label + " count="
				+ cursor.getCount());
		// Zero rows or several rows are reported through onGroupChanged, with the group's fields
		// left as they were.
		if (cursor.getCount() != 1) {
			for (GroupListener listener : this.group.listeners) {
				if (listener != null)
					listener.onGroupChanged(this.group);
			}
			return;
		}
		cursor.moveToFirst();
		this.group.name = cursor.getString(cursor
				.getColumnIndex("groupname"));
		this.group.label = cursor.getString(cursor
				.getColumnIndex("identifier"));
		this.group.owner = cursor.getString(cursor
				.getColumnIndex("owner"));

		// Only a hasme value of exactly 1 counts as true.
		this.group.hasMe = (cursor.getInt(cursor
				.getColumnIndex("hasme")) == 1);
		String membersString = cursor.getString(cursor
				.getColumnIndex("members"));
		// Cleared first so that members removed since the last load do not remain.
		this.group.members.clear();
		if (membersString != null && membersString.length() != 0) {

			// Example: a,b,c gives three members; String.split drops trailing empty strings, so
			// a,b, gives two, while a,,b keeps an empty middle entry.
			String[] items = membersString.split(",");
			this.group.members.addAll(Arrays.asList(items));
		}
		for (GroupListener listener : this.group.listeners) {
			if (listener != null)
				listener.onGroupLoaded(this.group);
		}
	}

}
