/*
 * Runs on the UI thread for a search and, only while the share fragment is resumed, reloads its
 * conversations filtered by the query text.
 */
package com.chat.fragments;

import com.norvinor.social.ConversationCursor;

class SearchRunnable implements Runnable {

    final SearchQueryProvider owner;

    private final CharSequence query;

    SearchRunnable(SearchQueryProvider owner,
                   CharSequence query) {
        this.owner = owner;
        this.query = query;
    }

    public void run() {
        if (owner.owner.resumed)
            ConversationCursor.loadConversations(owner.owner.activity, owner.owner,
                    true, this.query.toString());
    }
}
