package com.chat.fragments;

import android.view.View;

import com.norvinor.net.MessageSender;
import com.norvinor.d.tcp.PingPacket;

/**
 * Handles the banner's retry button by sending a ping packet. It changes no UI itself; banner
 * updates come through showNetworkStatus.
 */
class RefreshClickListener implements View.OnClickListener {
    final ConversationListFragment fragment;

    RefreshClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        MessageSender.send(new PingPacket(false));
    }
}
