/*
 * Ends a stalled address book load when run. If the fragment is resumed and its progress bar is
 * still visible, it hides the bar, clears needsReload and shows either the empty view or the list,
 * depending on the adapter's item count.
 */
package com.chat.fragments;

import android.view.View;

import com.norvinor.util.Logger;

class AddressBookTimeoutTask implements Runnable {
    final AddressBookListFragment fragment;

    AddressBookTimeoutTask(AddressBookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.resumed) {
            Logger.debug("AddressBookListFragment", "TimeoutUpdate progressing=" + (this.fragment.progressBar.getVisibility() == View.VISIBLE) + " count=" + this.fragment.adapter.getCount());
            if (this.fragment.progressBar.getVisibility() == View.VISIBLE) {
                this.fragment.progressBar.setVisibility(View.GONE);
                this.fragment.needsReload = false;
                if (this.fragment.adapter.getCount() == 0) {
                    this.fragment.listView.setVisibility(View.GONE);
                    this.fragment.emptyView.setVisibility(View.VISIBLE);
                } else {
                    this.fragment.listView.setVisibility(View.VISIBLE);
                    this.fragment.emptyView.setVisibility(View.GONE);
                }
            }
            // Cleared on every run while the fragment is resumed, even when loading had already
            // finished before the task ran.
            this.fragment.pendingReload = null;
        }
    }
}
