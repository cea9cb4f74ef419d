/*
 * Tracks delivery of one batch of shared chat messages. pendingItems shrinks as each message is
 * confirmed, while allItems stays whole so that the full batch can be stored once the last message
 * is confirmed. The first failure closes the progress, updates that message's sent status and
 * clears the rest.
 */
package com.chat.fragments;

import com.norvinor.R;
import com.norvinor.protocol.MessageListener;
import com.norvinor.protocol.SocketMessage;
import com.norvinor.d.tcp.ChatMessage;

import java.util.ArrayList;

class ShareSendListener implements MessageListener {

    final ShareFragment owner;

    ArrayList<ChatMessage> pendingItems;

    ArrayList<ChatMessage> allItems;

    ShareSendListener(ShareFragment owner, ArrayList<ChatMessage> payloads) {
        this.owner = owner;
        this.pendingItems = new ArrayList<ChatMessage>(payloads);
        this.allItems = new ArrayList<ChatMessage>(payloads);
    }

    public void onMessageStatus(SocketMessage messageStatus, boolean success) {
        // remove matches by equals, so statuses for messages outside this batch, or already
        // removed or cleared, do nothing.
        if (this.pendingItems.remove(messageStatus)) {
            if (!success) {
                this.owner.activity.dismissProgress(this.owner);
                this.owner.activity.getDatabase().updateSentStatusAsync((ChatMessage) messageStatus, 1, null);
                this.owner.activity.showToast(R.string.message_sent_failed);
                this.pendingItems.clear();
                return;
            }
            // every message went out: store them locally
            if (this.pendingItems.isEmpty()) {
                this.owner.activity.dismissProgress(this.owner);
                // The first message keeps the server url its upload reply set.
                this.owner.activity.getDatabase().insertMessagesAsync(this.allItems, new SharedMessagesSavedCallback(this));
            }
        }
    }
}
