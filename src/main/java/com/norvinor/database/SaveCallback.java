/*
 * Runs when a load for a chat message finishes: it queues the message's download status update,
 * then may raise a notification. The status update is queued with a null callback, so nothing is
 * posted back.
 */
package com.norvinor.database;

import com.norvinor.d.tcp.ChatMessage;

class SaveCallback extends LoadTarget {
    final DatabaseImporter owner;
    private final ChatMessage message;
    private final String peerId;
    private final boolean offline;
    private final long time;
    private final String title;
    private final String subtitle;

    SaveCallback(DatabaseImporter importer, ChatMessage msg, String peerId, boolean offline, long time, String title, String subtitle) {
        owner = importer;
        message = msg;
        this.peerId = peerId;
        this.offline = offline;
        this.time = time;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public void onLoaded(Object obj) {
        owner.chatStore.setDownloadStatusAsync(message.getUrl(), peerId, offline, time, null);
        // There is no notification without a listener or when peerId equals the device token;
        // peerId must be non-null once a listener is set. Otherwise it notifies for messages that
        // are not offline, and for offline ones only when checkSessionUnchanged returns false.
        if (owner.listener == null || peerId.equals(owner.app.getDeviceToken())) {
            return;
        } else if (!offline || !owner.app.checkSessionUnchanged()) {
            owner.listener.notifyIfEnabled(title, subtitle, peerId);
        }
    }
}
