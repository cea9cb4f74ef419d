package com.norvinor.database;

import com.norvinor.d.tcp.Message2;
import com.norvinor.protocol.MessageListener;
import com.norvinor.protocol.SocketMessage;

/**
 * On a failed send it writes sent=1 for the message. A successful send leaves the row unchanged.
 */
class StatusUpdateListener implements MessageListener {
    final DatabaseImporter owner;
    private final Message2 message;

    StatusUpdateListener(DatabaseImporter importer, Message2 msg) {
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
