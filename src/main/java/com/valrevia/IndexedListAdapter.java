/*
 * List adapter that also exposes an Indexer for its rows.
 */
package com.valrevia;

import android.widget.ListAdapter;

public interface IndexedListAdapter extends ListAdapter {
    Indexer getIndexer();
}
