package com.norvinor.social;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.norvinor.activities.MainActivity;
import com.norvinor.database.MessagesUris;
import com.norvinor.util.Logger;

/**
 * Feeds a contact's chat history to the view. The view gets the selected position only on the
 * first load; later reloads pass -1.
 */
class MessageListLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    private final int limit;
    private final MainActivity activity;
    private final String contactId;
    private final MessageListView listener;
    private final long selectedTime;

    private boolean loaded;

    MessageListLoader(int limit, MainActivity activity, String contactId, MessageListView listener, long selectedTime) {
        this.limit = limit;
        this.activity = activity;
        this.contactId = contactId;
        this.listener = listener;
        this.selectedTime = selectedTime;

        loaded = false;
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        populateList(loader, cursor);
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Never queries fewer than 15 rows. A limit of 5 still loads 15; a limit of 40 loads 40.
        int limit = this.limit < 15 ? 15 : this.limit; // 至少加载15条记录
        // The row cap is appended to the sort order, so the newest rows are kept; the provider
        // returns them oldest first.
        CursorLoader loader = new CursorLoader(activity,
                Uri.withAppendedPath(MessagesUris.chattingUri, contactId),
                MessageCursor.projection,
                "type is not null",
                null,
                "time DESC LIMIT " + limit);

        Logger.debug("MessageListItem", "onCreateLoader : selection"
                + loader.getSelection() + " orderby " + loader.getSortOrder());

        return loader;
    }

    public void populateList(Loader<Cursor> loader, Cursor data) {
        Logger.info("MessageListItem", "onLoadFinished() " + data.getCount());

        MessageCursor list = new MessageCursor(data);
        list.listener = listener;
        list.timeList.clear();
        list.textCache.clear();
        int selectedPos = -1; // 选定位置

        list.moveToPosition(-1);
        // Walks from the first row to the last, which is oldest to newest. Each timeList
        // entry is the gap to the older message, and the first entry is the full timestamp since
        // lastTime starts at 0. Times 100 and 160 give 100 and 60.
        if (list.moveToFirst()) {
            long lastTime = 0;
            do {
                long thisTime = list.getLong(list.getColumnIndex("time"));
                if (thisTime == selectedTime) {
                    selectedPos = data.getPosition();
                }
                list.timeList.add(thisTime - lastTime);
                lastTime = thisTime;

                if (list.isLocation()) {
                    list.loadLocationContent(activity);
                } else if (list.isRecommend()) {
                    list.loadRecommendFriend(activity);
                }
            } while (data.moveToNext());
        }

        list.moveToPosition(-1);
        // Only the first load jumps to the selected message.
        listener.updateList(list, loaded ? -1 : selectedPos);
        loaded = true;
    }

    public void onLoaderReset(Loader<Cursor> loader) {
        listener.clearList();
    }
}
