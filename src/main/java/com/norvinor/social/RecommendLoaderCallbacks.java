/*
 * Loader callbacks that query friends with ASKED or RECOMMAND status sorted by name. Each row's
 * ask data is copied into that friend's profile, then the cursor is wrapped in a RecommendCursor
 * for the listener. A loader reset is forwarded as onRecommendsReset.
 */
package com.norvinor.social;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.norvinor.activities.MainActivity;
import com.norvinor.database.FriendsUris;
import com.norvinor.util.Logger;

class RecommendLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    private final MainActivity activity;
    private final RecommendListener listener;

    RecommendLoaderCallbacks(MainActivity activity, RecommendListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleCursor((Loader<Cursor>) loader, (Cursor) data);
        
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Statuses are compared as enum ordinals, so reordering the FriendStatus constants changes
        // which rows match.
        CursorLoader cursorLoader = new CursorLoader(activity, FriendsUris.friendsUri, RecommendCursor.COLUMNS, "status3=" + FriendStatus.ASKED.ordinal() + " OR status3=" + FriendStatus.RECOMMAND.ordinal(), null, "name ASC");
        return cursorLoader;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        listener.onRecommendsReset();        
    }

    public void handleCursor(Loader<Cursor> loader, Cursor cursor) {
        Logger.info("RecommandListItem", "onLoadFinished() " + cursor.getCount());
        
        cursor.moveToPosition(-1);
        if (cursor.moveToFirst()) {
            do {
                // store ask data in friends' data base
                final Friend friend = Friend.getFriend(cursor.getString(cursor.getColumnIndex("identifier")), null);
                UserProfile profile = friend.getProfile();
                profile.setData(cursor.getString(cursor.getColumnIndex("askdata")));
            } while (cursor.moveToNext());
        }   

        RecommendCursor rec = new RecommendCursor(cursor);
        // The loop leaves the cursor past the last row, so moveToFirst is called on the wrapper
        // before delivery.
        rec.moveToFirst();
        try {
            //check column for '_id' exist or not
            cursor.getColumnIndex(BaseColumns._ID);
        } catch (NullPointerException npe) {
            Logger.error("RecommandListItem", "cli column '_id' does not exist");
            return;
        }
    
        listener.onRecommendsLoaded(rec);
        
    }
}
