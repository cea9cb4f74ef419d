/*
 * Handles a finished load for a chat message: it first queues the download status update for the
 * message's url with no callback. Then it decides whether the listener should show a notification
 * for the peer.
 */
package com.norvinor.database;

import com.norvinor.d.tcp.ChatMessage;

class SaveRetryCallback extends LoadTarget {
    final DatabaseImporter owner;
    private final ChatMessage message;
    private final String peerId;
    private final boolean offline;
    private final long time;
    private final String title;
    private final String subtitle;

    SaveRetryCallback(DatabaseImporter importer, ChatMessage msg, String peerId, boolean offline, long time, String title, String subtitle) {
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
        // Returns early when no listener is set or the peer is this device's own token. An offline
        // message notifies only when checkSessionUnchanged returns false; any other message always
        // notifies.
        if (owner.listener == null || peerId.equals(owner.app.getDeviceToken())) {
            return;
        } else if (!offline || !owner.app.checkSessionUnchanged()) {
            owner.listener.notifyIfEnabled(title, subtitle, peerId);
        }
    }
}
