package com.chat.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import com.norvinor.util.CommonUtils;

/**
 * Filters the conversation list as the user types. It stores the text in searchText so onResume
 * can restore it.
 */
class SearchTextWatcher implements TextWatcher {
    final ConversationListFragment fragment;

    SearchTextWatcher(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only onTextChanged does work; this callback and beforeTextChanged are empty.
     */
    public void afterTextChanged(final Editable s) {
    }

    public void beforeTextChanged(final CharSequence s,
                                  final int start, final int count, final int after) {
    }

    public void onTextChanged(final CharSequence s,
                              final int start, final int before, final int count) {
        // Comparing with searchText skips repeats of the same text. For example, when onResume
        // restores "ann", no second filter starts here.
        if (!s.toString().equals(fragment.searchText)) {
            fragment.searchText = s.toString();
            fragment.adapter.getFilter().filter(CommonUtils.escapeQueryText(s.toString()));
        }
    }
}
