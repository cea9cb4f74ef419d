/*
 * Implements the position, column-lookup and observer parts of Cursor for subclasses that supply
 * the count, the column names and the values. Every move funnels through moveToPosition, which
 * clamps to the before-first or after-last slot and asks onMove before stepping onto a row.
 * Data-set observers hear deactivate, requery and close. Content observers hear changes at the
 * notification URI through a WeakCursorObserver. close unregisters both kinds of observer, so
 * those registered before it hear nothing afterwards.
 */
package com.valrevia;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObservable;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

/**
 * Base of cursors that keep their own position. rowId is the current position, from -1 (before
 * the first row) to getCount() (after the last); a subclass's onMove decides whether a move
 * succeeds.
 */
public abstract class BaseCursor implements Cursor {

    /**
     * Index of the "_id" column, or -1 when the subclass sets none.
     */
    protected int idColumnIndex = -1;
    protected int rowId = -1;
    protected boolean closed = false;

    /**
     * Data-set observers get notifyChanged and notifyInvalidated; content observers get URI
     * changes.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();
    private final ContentObservable contentObservable = new ContentObservable();
    private ContentResolver notifyResolver;
    private Uri notifyUri;
    private WeakCursorObserver notifyObserver;
    /**
     * Never null: setExtras maps null to Bundle.EMPTY.
     */
    private Bundle extras = Bundle.EMPTY;

    /**
     * Called before rowId changes; returning false leaves rowId where it was.
     */
    public boolean onMove(int oldPosition, int newPosition) {
        return true;
    }

    /**
     * Told by the WeakCursorObserver of a change at the notification URI.
     */
    void onContentChanged(boolean selfChange) {
        contentObservable.dispatchChange(selfChange, null);
    }

    @Override
    public int getPosition() {
        return rowId;
    }

    @Override
    public boolean moveToPosition(int position) {
        // Out-of-range targets park the cursor. With 3 rows, position 5 sets rowId to 3, so
        // isAfterLast is true, and position -2 sets it to -1.
        final int count = getCount();
        if (position >= count) {
            rowId = count;
            return false;
        }
        if (position < 0) {
            rowId = -1;
            return false;
        }
        // Staying on the current row skips onMove.
        if (position == rowId) {
            return true;
        }
        boolean result = onMove(rowId, position);
        if (result) {
            rowId = position;
        } else {
            // A refused move leaves the cursor before the first row, not on the old one.
            rowId = -1;
        }
        return result;
    }

    @Override
    public boolean move(int offset) {
        // The offset is relative to the current row: from row 2, an offset of -3 targets -1 and
        // leaves the cursor before the first row.
        return moveToPosition(rowId + offset);
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return moveToPosition(getCount() - 1);
    }

    @Override
    public boolean moveToNext() {
        return moveToPosition(rowId + 1);
    }

    @Override
    public boolean moveToPrevious() {
        return moveToPosition(rowId - 1);
    }

    @Override
    public boolean isFirst() {
        return rowId == 0 && getCount() != 0;
    }

    @Override
    public boolean isLast() {
        int count = getCount();
        // The count check matters for an empty cursor, where rowId -1 equals count - 1.
        return rowId == count - 1 && count != 0;
    }

    @Override
    public boolean isBeforeFirst() {
        // An empty cursor is both before the first row and after the last.
        return getCount() == 0 || rowId == -1;
    }

    @Override
    public boolean isAfterLast() {
        return getCount() == 0 || rowId == getCount();
    }

    @Override
    public int getColumnIndex(String columnName) {
        String[] columnNames = getColumnNames();
        for (int i = 0; i < columnNames.length; i++) {
            // The match is case-insensitive, and the first of duplicate names wins.
            if (columnNames[i].equalsIgnoreCase(columnName)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        int index = getColumnIndex(columnName);
        if (index < 0) {
            throw new IllegalArgumentException("column '" + columnName + "' does not exist");
        }
        return index;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return getColumnNames()[columnIndex];
    }

    @Override
    public int getColumnCount() {
        return getColumnNames().length;
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        String result = getString(columnIndex);
        if (result != null) {
            char[] data = buffer.data;
            // The buffer's array is reused when it is long enough and replaced otherwise.
            // sizeCopied gives the valid length, and is 0 for a null value.
            if (data == null || data.length < result.length()) {
                buffer.data = result.toCharArray();
            } else {
                result.getChars(0, result.length(), data, 0);
            }
            buffer.sizeCopied = result.length();
        } else {
            buffer.sizeCopied = 0;
        }
    }

    @Override
    public int getType(int columnIndex) {
        // Every non-null value is reported as a string.
        return isNull(columnIndex) ? FIELD_TYPE_NULL : FIELD_TYPE_STRING;
    }

    @Override
    public void deactivate() {
        dataSetObservable.notifyInvalidated();
    }

    @Override
    public boolean requery() {
        // Nothing is reloaded here; observers are told, and true is returned.
        dataSetObservable.notifyChanged();
        return true;
    }

    @Override
    public void close() {
        closed = true;
        // Content observers are dropped first, then the URI observer, so no later change reaches
        // this cursor's observers. Data-set observers hear the invalidation last.
        contentObservable.unregisterAll();
        if (notifyObserver != null) {
            notifyResolver.unregisterContentObserver(notifyObserver);
            notifyObserver = null;
        }
        dataSetObservable.notifyInvalidated();
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        contentObservable.registerObserver(observer);
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        // After close the list is already empty, so this step is skipped.
        if (!closed) {
            contentObservable.unregisterObserver(observer);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    /**
     * Changes at uri reach this cursor's content observers, through an observer that does not
     * keep the cursor reachable.
     */
    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri) {
        // A new URI replaces the old registration, keeping one observer per cursor.
        if (notifyObserver != null) {
            notifyResolver.unregisterContentObserver(notifyObserver);
        }
        notifyResolver = cr;
        notifyUri = uri;
        notifyObserver = new WeakCursorObserver(this);
        // true means changes to descendant URIs are reported too.
        cr.registerContentObserver(uri, true, notifyObserver);
    }

    @Override
    public Uri getNotificationUri() {
        return notifyUri;
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        return false;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = (extras == null) ? Bundle.EMPTY : extras;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    @Override
    public Bundle respond(Bundle extras) {
        // Ignores the request and answers with no values.
        return Bundle.EMPTY;
    }
}
