package com.chat.fragments;

import android.view.View;

/**
 * Empties the search box; SearchTextWatcher then stores the empty text and filters again.
 */
class SearchClearClickListener implements View.OnClickListener {
    final ConversationListFragment fragment;

    SearchClearClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        this.fragment.searchBox.setText("");
    }
}
