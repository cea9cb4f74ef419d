/*
 * Wraps friend rows whose status is ASKED or RECOMMAND with column accessors, and starts or
 * destroys their loader under id 6.
 */
package com.norvinor.social;

import android.database.Cursor;

import com.norvinor.activities.MainActivity;
import com.valrevia.CursorWrapper;

public class RecommendCursor extends CursorWrapper {
	static final String[] COLUMNS = new String[] { /*0*/"_id", /*1*/"identifier", /*2*/"name", /*3*/"avatar",
	/*4*/"askdata", /*5*/"status3"  };

	public RecommendCursor(Cursor cursor) {
		super(cursor);
	}

	public String getName() {
		return getString(getColumnIndex("name"));
	}

	public String getAvatar() {
		return getString(getColumnIndex("avatar"));
	}

	public String getAskData() {
		return getString(getColumnIndex("askdata"));
	}

	public String getIdentifier() {
		return getString(getColumnIndex("identifier"));
	}

	public FriendStatus getStatus() {
		// status3 is read without the null check that ContactCursor.getStatus applies.
		return FriendStatus.fromOrdinal(getInt(getColumnIndex("status3")));
	}

	public static void initRecommendLoader(MainActivity activity, RecommendListener recommendListener) {
	    // initLoader keeps an existing loader with id 6 and its query instead of starting a new
	    // one.
	    activity.getSupportLoaderManager().initLoader(6, null, new RecommendLoaderCallbacks(activity, recommendListener));
    }

	public static void destroyRecommendLoader(MainActivity activity) {
	    activity.getSupportLoaderManager().destroyLoader(6);
	}
}
