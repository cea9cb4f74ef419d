package com.chat.fragments;

import android.view.View;

/**
 * Applies the filter to the box text when the search icon is tapped. Unlike SearchTextWatcher, it
 * passes the text without escapeQueryText.
 */
class SearchClickListener implements View.OnClickListener {
    final ConversationListFragment fragment;

    SearchClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        this.fragment.adapter.getFilter().
            filter(this.fragment.searchBox.getText());
    }
}
