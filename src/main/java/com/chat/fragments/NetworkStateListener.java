package com.chat.fragments;

import com.norvinor.ConnectionCallback;

/**
 * Registered with the application in onResume and unset in onPause. It forwards each connection
 * change to showNetworkStatus, which ignores it unless the list is resumed.
 */
class NetworkStateListener implements ConnectionCallback {
    final ConversationListFragment fragment;

    NetworkStateListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    public void onConnectionChanged(final boolean isAvailable, final long lastDisconnected) {
        this.fragment.showNetworkStatus(isAvailable, lastDisconnected);
    }
}
