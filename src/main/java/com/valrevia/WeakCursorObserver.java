/*
 * Forwards content-change notifications to a BaseCursor through a weak reference, so the
 * registration does not keep the cursor reachable. Once the cursor has been collected,
 * notifications are dropped.
 */
package com.valrevia;

import android.database.ContentObserver;

import java.lang.ref.WeakReference;

public class WeakCursorObserver extends ContentObserver {

    WeakReference<BaseCursor> cursorRef;

    public WeakCursorObserver(BaseCursor cursor) {
        super(null);
        cursorRef = new WeakReference<BaseCursor>(cursor);
    }

    @Override
    public boolean deliverSelfNotifications() {
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        BaseCursor cursor = cursorRef.get();
        if (cursor != null) cursor.onContentChanged(false);
    }

}
