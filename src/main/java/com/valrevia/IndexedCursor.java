/*
 * Marker interface that adds no methods to Cursor; IndexedCursorImpl implements it.
 */
package com.valrevia;

import android.database.Cursor;

public interface IndexedCursor extends Cursor {
}
