/*
 * Clears the share screen's search field when its clear button is tapped.
 */
package com.chat.fragments;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {

    final ShareFragment owner;

    ClearSearchClickListener(ShareFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        this.owner.searchInput.setText("");
    }
}
