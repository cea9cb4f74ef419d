package com.chat.fragments;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.norvinor.util.Logger;

/**
 * Acts as the adapter's filter query. Instead of returning a cursor, it posts a reload of the
 * conversations with the search text to the UI thread.
 */
class ConversationFilterProvider implements FilterQueryProvider {
    final ConversationListFragment fragment;

    ConversationFilterProvider(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    public Cursor runQuery(CharSequence constraint) {
        Logger.debug("ConversationListFragment", "runQuery:" + constraint);
        fragment.activity.runOnUiThread(new ConversationFilterRunnable(this, constraint));
        // Returning null means the filter itself supplies no cursor; the reload started above
        // delivers rows through onConversationsLoaded.
        return null;
    }
}
