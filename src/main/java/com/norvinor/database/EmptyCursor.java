/*
 * A MatrixCursor built with an empty column array: getCount is 0 and moveToNext returns false at
 * once.
 */
package com.norvinor.database;

import android.database.MatrixCursor;

/**
 * A cursor with no columns and no rows.
 */
public class EmptyCursor extends MatrixCursor {

	public EmptyCursor() {
		super(new String[0]);
	}
}
