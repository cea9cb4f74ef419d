/*
 * Extends the mapped cursor so that a negative entry in positions stands for an extra label row
 * with no row in the wrapped cursor. onMove sets extraRow for such entries without moving the
 * wrapped cursor, and each column getter checks that flag before reading. On an extra row only the
 * _id column (reported as -10000) and column -1 (a string from extraStrings) can be read, and
 * other reads throw. The wrapped cursor is always owned, so close() closes it.
 */
package com.valrevia;

import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.util.Log;

/**
 * Mapped cursor whose negative positions are extra label rows taken from a string array.
 */
public class IndexedCursorImpl extends IndexMappedCursor implements IndexedCursor {

    /**
     * Public flag set by onMove; it is true while the current position maps to a negative entry.
     */
    public boolean extraRow = false;
    /**
     * Labels for extra rows, indexed by the position entry plus 100000 (see getString).
     */
    private final String[] extraStrings;
    private final Indexer indexer;

    public IndexedCursorImpl(Cursor cursor, int[] positions, String[] extraStrings, Indexer indexer) {
        // Passes ownsCursor as true, so close() also closes the wrapped cursor.
        super(cursor, positions, true);
        this.extraStrings = extraStrings;
        this.indexer = indexer;
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        boolean ok = false;
        // Non-negative entries are real rows of the wrapped cursor.
        if (positions[newPosition] >= 0) {
            extraRow = false;
            // An IllegalStateException from the wrapped cursor is logged, and the move then
            // reports false.
            try {
                ok = cursor.moveToPosition(positions[newPosition]);
            } catch (IllegalStateException e) {
                Log.d("IndexedCursorImpl", e.toString());
            }
        } else { // extra row - just handle it here
            // The wrapped cursor stays where it was, so getters must not read from it while
            // extraRow is set.
            extraRow = true;
            ok = true;
        }
        return ok;
    }

    @Override
    public double getDouble(int columnIndex) {
        if (extraRow) {
            throw new IllegalStateException();
        } else {
            return cursor.getDouble(columnIndex);
        }
    }

    @Override
    public float getFloat(int columnIndex) {
        if (extraRow) {
            throw new IllegalStateException();
        } else {
            return cursor.getFloat(columnIndex);
        }
    }

    @Override
    public int getInt(int columnIndex) {
        if (extraRow) {
            throw new IllegalStateException();
        } else {
            return cursor.getInt(columnIndex);
        }
    }

    @Override
    public long getLong(int columnIndex) {
        if (extraRow) {
            if (mRowIdColumnIndex == columnIndex) {
                // This is a valid return value for the _id column of an extra row
                return -10000;
            }
            // Any other column on an extra row throws IllegalArgumentException, whereas the other
            // typed getters throw IllegalStateException.
            throw new IllegalArgumentException();
        } else {
            return cursor.getLong(columnIndex);
        }
    }

    @Override
    public short getShort(int columnIndex) {
        if (extraRow) {
            throw new IllegalStateException();
        } else {
            return cursor.getShort(columnIndex);
        }
    }

    @Override
    public String getString(int columnIndex) {
        if (extraRow) {
            if (columnIndex == mRowIdColumnIndex) {
                // This is a valid return value for the _id column of an extra row
                return String.valueOf(-10000);
            }
            else if (columnIndex == -1) {
                // The label index is the entry minus this offset: an entry of -99998 gives -99998
                // + 100000 = 2, which selects extraStrings[2].
                int offset = -100000;
                int index = positions[mPos] - offset;
                return extraStrings[index];
            }
            throw new IllegalArgumentException();
        } else {
            return cursor.getString(columnIndex);
        }
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        if (extraRow) {
            // Goes through getString, so on an extra row only the _id column and column -1 can be
            // copied.
            String result = getString(columnIndex);
            if (result != null) {
                char[] data = buffer.data;
                // Reuses the buffer's array when it is large enough; otherwise it replaces the
                // array with a new one sized to the string.
                if (data != null && data.length >= result.length()) {
                    result.getChars(0, result.length(), data, 0);
                } else {
                    buffer.data = result.toCharArray();
                }
                buffer.sizeCopied = result.length();
            } else {
                buffer.sizeCopied = 0;
            }
        } else {
            cursor.copyStringToBuffer(columnIndex, buffer);
        }
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        if (extraRow) {
            throw new IllegalStateException();
        } else {
            return cursor.getBlob(columnIndex);
        }
    }

    @Override
    public boolean isNull(int columnIndex) {
        // On an extra row the _id column and column -1 report null, and any other column throws.
        boolean result = true;
        if (!extraRow) {
            result = cursor.isNull(columnIndex);
        } else {
            if (columnIndex != mRowIdColumnIndex && columnIndex != -1) {
                throw new IllegalArgumentException();
            }
        }
        return result;
    }

    @Override
    public Indexer getIndexer() {
        // Returns the indexer given to the constructor instead of the base class's baseIndexer.
        return indexer;
    }

}
