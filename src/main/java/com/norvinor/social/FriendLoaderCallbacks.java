/*
 * Loads one friend's row from the friends content URI with the friend's label appended, then
 * copies it into that Friend and its profile before notifying every non-null listener.
 */
package com.norvinor.social;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.norvinor.activities.BaseActivity;
import com.norvinor.database.FriendsUris;
import com.norvinor.util.Logger;

class FriendLoaderCallbacks implements LoaderCallbacks<Cursor> {

	final Friend friend;
	private final BaseActivity activity;

	FriendLoaderCallbacks(Friend friend, BaseActivity activity) {
		this.friend = friend;
		this.activity = activity;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		bindFriend(loader, cursor);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(activity, Uri.withAppendedPath(
				FriendsUris.friendsDirUri, this.friend.label),
				Friend.FRIEND_PROJECTION, null, null, null);
	}

	/**
	 * Reset does nothing, so the Friend keeps the values from its last bind.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	public void bindFriend(Loader<Cursor> loader, Cursor cursor) {
		Logger.info("Friend", "onLoadFinished() " + this.friend.label + " count="
				+ cursor.getCount());
		// Zero rows and several rows both count as not found, and the friend's fields are left as
		// they were.
		if (cursor.getCount() != 1) {
			for (FriendListener listener : this.friend.listeners) {
				if (listener != null)
					listener.onFriendNotFound();
			}
			return;
		}
		cursor.moveToFirst();
		this.friend.name = cursor.getString(cursor
				.getColumnIndex("name"));
		// The label is replaced by the stored identifier; because getOrLoadFriend and getFriend
		// match labels case-sensitively, a stored value that differs in case changes which id
		// finds this friend later.
		this.friend.label = cursor.getString(cursor
				.getColumnIndex("identifier"));
		// Here status comes from status3 through fromOrdinal, whereas the four-argument Friend
		// constructor takes a letter code.
		this.friend.status = FriendStatus.fromOrdinal(cursor.getInt(cursor
				.getColumnIndex("status3")));
		this.friend.profile.setGender(cursor.getString(cursor
				.getColumnIndex("gender")));
		this.friend.profile.setCity(cursor.getString(cursor
				.getColumnIndex("city")));
		this.friend.profile.setMobile(cursor.getString(cursor
				.getColumnIndex("mobile")));
		this.friend.profile.setStatus(cursor.getString(cursor
				.getColumnIndex("status2")));
		this.friend.profile.setHome(cursor.getString(cursor
				.getColumnIndex("home")));
		this.friend.profile.setEmail(cursor.getString(cursor
				.getColumnIndex("email")));
		this.friend.profile.setNickname(cursor.getString(cursor
				.getColumnIndex("nickname")));
		this.friend.profile.setAvatar(cursor.getString(cursor
				.getColumnIndex("avatar")));
		this.friend.setPublicMobile(cursor.getString(cursor
				.getColumnIndex("publicmobile")));

		for (FriendListener listener : this.friend.listeners) {
			if (listener != null)
				listener.onFriendInfoUpdate(this.friend);
		}
	}

}
