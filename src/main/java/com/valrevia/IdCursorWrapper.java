/*
 * Adapts any Cursor to the BaseCursor base class and stores the index of its _id column in
 * idColumnIndex. Column reads, the row count and observer registration are all forwarded to the
 * wrapped cursor. onMove moves the wrapped cursor to the requested position, so reads after a move
 * come from that row. Closing closes the wrapped cursor first and then runs BaseCursor's own
 * close.
 */
package com.valrevia;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;

/**
 * Delegates to a wrapped Cursor that must have an _id column.
 */
public class IdCursorWrapper extends BaseCursor {

    /**
     * The wrapped cursor that reads, counts and observers are forwarded to, and that close()
     * closes.
     */
    protected final Cursor cursor;

    public IdCursorWrapper(Cursor cursor) {
        this.cursor = cursor;
        idColumnIndex = cursor.getColumnIndexOrThrow("_id"); // Fails if the _id column is missing
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        // Returns the wrapped cursor's own result, so a position outside its range makes the move
        // report false.
        return cursor.moveToPosition(newPosition);
    }

    @Override
    public String[] getColumnNames() {
        return cursor.getColumnNames();
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public double getDouble(int columnIndex) {
        return cursor.getDouble(columnIndex);
    }

    @Override
    public float getFloat(int columnIndex) {
        return cursor.getFloat(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        return cursor.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        return cursor.getLong(columnIndex);
    }

    @Override
    public short getShort(int columnIndex) {
        return cursor.getShort(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        return cursor.getString(columnIndex);
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        cursor.copyStringToBuffer(columnIndex, buffer);
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        return cursor.getBlob(columnIndex);
    }

    @Override
    public boolean isNull(int columnIndex) {
        return cursor.isNull(columnIndex);
    }

    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri) {
        // Notification URIs are refused outright: callers get UnsupportedOperationException rather
        // than a silent no-op.
        throw new UnsupportedOperationException("this should never be used");
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        // The trace section brackets only the forwarded registration, and TraceLog's methods have
        // empty bodies, so this records nothing.
        TraceLog.beginSection("CursorWrapper");
        cursor.registerContentObserver(observer);
        TraceLog.endSection("CursorWrapper");
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        TraceLog.beginSection("CursorWrapper");
        cursor.unregisterContentObserver(observer);
        TraceLog.endSection("CursorWrapper");
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        cursor.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        cursor.unregisterDataSetObserver(observer);
    }

    @Override
    public void close() {
        // Skips the wrapped close when that cursor is already closed, then lets BaseCursor run its
        // own close steps.
        if (cursor != null && !cursor.isClosed()) cursor.close();
        super.close();
    }

}
