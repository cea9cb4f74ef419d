/*
 * Reacts to the delivery result of one chat message: a failed send sets the row's sent column to 1
 * through chatStore, and a success changes nothing. The write happens on the thread that delivers
 * the status.
 */
package com.norvinor.database;

import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.protocol.MessageListener;
import com.norvinor.protocol.SocketMessage;

class StatusUpdateListener implements MessageListener {
    final DatabaseImporter owner;
    private final ChatMessage message;

    StatusUpdateListener(DatabaseImporter importer, ChatMessage msg) {
        owner = importer;
        message = msg;
    }

    @Override
    public void onMessageStatus(SocketMessage m, boolean success) {
        if (!success) {
            owner.chatStore.updateSentStatus(message, 1);
        }
    }
}
