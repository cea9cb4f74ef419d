/*
 * Handles server responses for FriendInfoFragment on the main thread, reacting only to those sent
 * from the session user to the user on screen.
 */
package com.chat.fragments;

import com.norvinor.MainThreadMessageHandler;
import com.norvinor.R;
import com.norvinor.d.tcp.AddFriendResponse;
import com.norvinor.d.tcp.AnswerFriendResponse;
import com.norvinor.protocol.ServerMessage;

/**
 * Ends the progress of a friend request or answer sent from FriendInfoFragment. The new status
 * reaches the screen through the friend's loader once DatabaseImporter has stored it.
 */
class FriendInfoHandler extends MainThreadMessageHandler {
    final FriendInfoFragment owner;

    FriendInfoHandler(FriendInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void handleMessage(ServerMessage message) {
        if (message instanceof AddFriendResponse) {
            AddFriendResponse rsp = (AddFriendResponse) message;
            // Both ends must match, so a response about another user or from another account is
            // ignored and the progress stays.
            if (rsp.getFrom().equals(owner.activity.getSessionUser()) && rsp.getTo().equals(owner.identifier)) {
                owner.activity.dismissProgress(owner);
                // A friend request always gets a toast: sent on success, the connection error
                // otherwise.
                owner.activity.showToast(rsp.isOk() ? R.string.friend_request_sent : R.string.error_connecting);
            }
        } else if (message instanceof AnswerFriendResponse) {
            AnswerFriendResponse rsp = (AnswerFriendResponse) message;
            if (rsp.getFrom().equals(owner.activity.getSessionUser()) && rsp.getTo().equals(owner.identifier)) {
                owner.activity.dismissProgress(owner);
                // A successful answer shows nothing here; only a failure gets a toast.
                if (!rsp.isOk()) {
                    owner.activity.showToast(R.string.error_connecting);
                }
            }
        }
    }
}
