package com.chat.fragments;

import com.norvinor.MainThreadMessageHandler;
import com.norvinor.R;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.d.tcp.AnswerFriendPacket;
import com.norvinor.d.tcp.DelFriendResponse;
import com.norvinor.d.response.GroupIdResponse;
import com.norvinor.util.Logger;

/**
 * Handles contact-list server messages on the main thread. Friend deletions sent by the session
 * user and group replies dismiss the progress shown for this fragment. An accepted friend answer
 * addressed to the session user shows a toast. Other message types are ignored.
 */
class ContactsMessageHandler extends MainThreadMessageHandler {
    final ContactsListFragment owner;

    ContactsMessageHandler(final ContactsListFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void handleMessage(final ServerMessage message) {
        if (message instanceof DelFriendResponse) {
            final DelFriendResponse msg = (DelFriendResponse) message;
            // Only a deletion whose sender is the session user dismisses progress; deletions from
            // other users leave it as it is.
            if (this.owner.activity.getSessionUser().equals(msg.getSender())) {
                this.owner.activity.dismissProgress(this.owner);
            }
        } else if (message instanceof AnswerFriendPacket) {
            AnswerFriendPacket msg = (AnswerFriendPacket) message;
            if (msg.isAccepted() && msg.getTo().equals(this.owner.activity.getSessionUser())) {
                // The notification string is used as a format pattern and filled with the
                // accepting user from msg.getFrom().
                String s = String.format(
                        this.owner.activity.getText(R.string.contacts_contact_accepted_notification).toString(),
                        msg.getFrom());
                this.owner.activity.showToastText(s);
            }
        } else if (message instanceof GroupIdResponse) {
            GroupIdResponse msg = (GroupIdResponse) message;
            // Progress is dismissed on success and failure alike; a failure is only logged.
            this.owner.activity.dismissProgress(this.owner);
            if (!msg.isSuccess()) {
                Logger.error("ContactsListFragment", "GroupChatRosterDelRespMessage failed");
            }
        }
    }
}
