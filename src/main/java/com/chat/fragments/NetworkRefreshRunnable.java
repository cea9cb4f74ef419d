package com.chat.fragments;

/**
 * The delayed recheck posted by showNetworkStatus. It reads the current connection state and last
 * session id from the application and passes them back to showNetworkStatus.
 */
class NetworkRefreshRunnable implements Runnable {
    final ConversationListFragment fragment;

    NetworkRefreshRunnable(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.showNetworkStatus(
            fragment.activity.getApp().isConnected(),
            fragment.activity.getApp().getLastSessionId());
    }
}
