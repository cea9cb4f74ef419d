/*
 * Filter query hook for the share list: it logs the constraint and posts a SearchRunnable to the
 * UI thread to reload the conversations, and returns no cursor itself.
 */
package com.chat.fragments;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.norvinor.util.Logger;

class SearchQueryProvider implements FilterQueryProvider {

    final ShareFragment owner;

    SearchQueryProvider(ShareFragment owner) {
        this.owner = owner;
    }

    public Cursor runQuery(CharSequence constraint) {
        Logger.debug("ShareFragment", "runQuery:" + constraint);
        this.owner.activity.runOnUiThread(new SearchRunnable(this, constraint));
        return null;
    }
}
