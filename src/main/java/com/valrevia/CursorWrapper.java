/*
 * Adapts another Cursor to AbstractCursor. AbstractCursor tracks the position and calls onMove,
 * which moves the wrapped cursor. Column reads and observer registrations go straight to the
 * wrapped cursor. close releases both cursors, while closeWrapperOnly releases only the
 * AbstractCursor side and leaves the wrapped cursor open.
 */
package com.valrevia;

import android.content.ContentResolver;
import android.database.AbstractCursor;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.util.Log;

public class CursorWrapper extends AbstractCursor {	
	protected final Cursor cursor;

	
	 public CursorWrapper (Cursor cursor) {
        this.cursor = cursor;
        // The wrapped cursor must have an _id column, since getColumnIndexOrThrow throws
        // otherwise; its index is stored in AbstractCursor's row id field.
        mRowIdColumnIndex = cursor.getColumnIndexOrThrow("_id");
    }
	 
	@Override
	public boolean onMove(int oldPosition, int newPosition) {
		boolean ok = false;
		try{
			// An IllegalStateException from the wrapped cursor is logged and reported as a failed
			// move by returning false, so callers see the move as rejected rather than crashing.
			ok = cursor.moveToPosition(newPosition);
		}catch(IllegalStateException e){
			Log.e("CursorWrapper", "");
		}

		return ok;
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
	public double getDouble(int column) {
		return cursor.getDouble(column);
	}

	@Override
	public float getFloat(int column) {
		return cursor.getFloat(column);
	}

	@Override
	public int getInt(int column) {
		return cursor.getInt(column);
	}

	@Override
	public long getLong(int column) {
		return cursor.getLong(column);
	}

	@Override
	public short getShort(int column) {
		return cursor.getShort(column);
	}

	@Override
	public String getString(int column) {
		return cursor.getString(column);
	}

	@Override
	public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
		cursor.copyStringToBuffer(columnIndex, buffer);
	}

	@Override
	public byte[] getBlob(int column) {
		return cursor.getBlob(column);
	}

	@Override
	public boolean isNull(int column) {
		return cursor.isNull(column);
	}	

	@Override
	public void setNotificationUri(ContentResolver cr, Uri uri ) {
		// Notification URIs are rejected; observers must instead be registered through the methods
		// below, which hand them to the wrapped cursor.
		throw new UnsupportedOperationException("this should never be used");
	}

	@Override
	public void registerContentObserver(ContentObserver observer) {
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

	public void closeWrapperOnly(){
		super.close();
	}
	
	@Override
	public void close() {
		// Closes the wrapped cursor only if it is still open, then marks this cursor closed as
		// well.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		super.close();
	}

}
