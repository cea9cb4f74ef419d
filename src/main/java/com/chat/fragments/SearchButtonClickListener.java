/*
 * Search button handler: it filters the share screen's adapter by the current text of its search
 * field.
 */
package com.chat.fragments;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {

    final ShareFragment owner;

    SearchButtonClickListener(ShareFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        this.owner.adapter.getFilter().filter(this.owner.searchInput.getText());
    }
}
