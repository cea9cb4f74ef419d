/*
 * Listens for the send outcome of one chat message. On failure it writes sent status 1 to that
 * message's row through the importer's chatStore; on success the row is left unchanged.
 */
package com.norvinor.database;

import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.protocol.MessageListener;
import com.norvinor.protocol.SocketMessage;

class StatusRetryListener implements MessageListener {
    final DatabaseImporter owner;
    private final ChatMessage message;

    StatusRetryListener(DatabaseImporter importer, ChatMessage msg) {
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
