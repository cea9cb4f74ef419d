package com.chat.fragments;

import com.norvinor.MainThreadMessageHandler;
import com.norvinor.R;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.d.response.RosterNoteResponse;

class AliasUpdateHandler extends MainThreadMessageHandler {
    final AliasEditFragment owner;

    AliasUpdateHandler(AliasEditFragment owner) {
        this.owner = owner;
    }

    /**
     * Hides the progress for every RosterNoteResponse. On success it leaves the screen; otherwise
     * it shows a connection error and stays, so the user can retry.
     */
    protected void handleMessage(ServerMessage message) {
        if ((message instanceof RosterNoteResponse)) {
            RosterNoteResponse response = (RosterNoteResponse) message;
            this.owner.activity.hideProgress();
            if (response.isSuccess()) {
                this.owner.activity.popBackStack();
                return;
            }
            this.owner.activity.showToast(R.string.error_connecting);
        }
    }
}
