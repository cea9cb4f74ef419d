/*
 * Presents a reordered or filtered view of a wrapped cursor. Row i of this cursor is row
 * positions[i] of the wrapped one, and the count is the length of the positions array. The array
 * is copied when the cursor is built. The ownsCursor flag decides whether close() also closes the
 * wrapped cursor or only this wrapper.
 */
package com.valrevia;

import android.database.Cursor;
import android.os.Bundle;

/**
 * Cursor whose rows are a mapping of positions onto the rows of the wrapped cursor.
 */
public class IndexMappedCursor extends CursorWrapper {

    protected Indexer baseIndexer;
    protected final int[] positions; // maps to underlying cursor rows
    private final boolean ownsCursor;

    public IndexMappedCursor(Cursor cursor, int[] positions, boolean ownsCursor) {
        super(cursor);
        this.positions = copyRange(positions, 0, positions.length);
        this.ownsCursor = ownsCursor;
    }

    /**
     * Copies original[start..end) into a new array of length end - start, and any tail past the
     * source stays zero. For example, {4,7} with start 0 and end 3 gives {4,7,0}.
     */
    private int[] copyRange(int[] original, int start, int end) {
        if(start > end){
            throw new IllegalArgumentException();
        }
        int originalLength = original.length;
        if (start < 0 || start > originalLength) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int resultLength = end - start;
        int copyLength = Math.min(resultLength, originalLength - start);
        int[] result = new int[resultLength];
        System.arraycopy(original, start, result, 0, copyLength);
        return result;
    }

    @Override
    public void close() {
        if (ownsCursor) {
            super.close();
        } else {
            super.closeWrapperOnly();
        }
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        // Translates the position through the map: with positions {5,2}, a move to row 1 moves the
        // wrapped cursor to its row 2.
        return cursor.moveToPosition(positions[newPosition]);
    }

    @Override
    public int getCount() {
        return positions.length;
    }

    @Override
    public Bundle getExtras() {
        return cursor.getExtras();
    }

    /**
     * IndexedCursorImpl overrides this to return its own indexer.
     */
    public Indexer getIndexer() {
        return baseIndexer;
    }

}
