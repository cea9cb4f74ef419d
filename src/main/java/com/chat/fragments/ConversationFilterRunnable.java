package com.chat.fragments;

import com.norvinor.social.ConversationCursor;

/**
 * Runs on the UI thread and reloads the conversations filtered by the query text. It does this
 * only while the conversation list is resumed, so a filter that finishes after onPause starts no
 * load.
 */
class ConversationFilterRunnable implements Runnable {
    final ConversationFilterProvider owner;
    private final CharSequence query;

    ConversationFilterRunnable(ConversationFilterProvider owner, CharSequence query) {
        this.owner = owner;
        this.query = query;
    }

    public void run() {
        if (this.owner.fragment.resumed) {
            ConversationCursor.loadConversations(this.owner.fragment.activity, this.owner.fragment,
                true, this.query.toString());
        }
    }
}
