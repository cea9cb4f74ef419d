/*
 * Refreshes an AlphabetIndexedListView's indexer and index visibility when its indexed adapter's
 * data changes.
 */
package com.valrevia;

import android.database.DataSetObserver;

class IndexObserver extends DataSetObserver {
	final AlphabetIndexedListView view;
	private final IndexedListAdapter indexedAdapter;

	IndexObserver(AlphabetIndexedListView view, IndexedListAdapter indexedAdapter) {
		this.view = view;
		this.indexedAdapter = indexedAdapter;
	}

	@Override
	public void onChanged() {
		// Skips the update once the view has switched to another adapter.
		if (view.adapter == this.indexedAdapter) {
			view.indexer = this.indexedAdapter.getIndexer();
			view.refreshIndexState();
		}
	}
}
