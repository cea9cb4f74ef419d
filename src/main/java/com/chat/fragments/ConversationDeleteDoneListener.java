package com.chat.fragments;

import com.norvinor.database.ResultCallback;

/**
 * Called when the local chat deletion finishes. It dismisses the progress that
 * ConversationDeleteClickListener showed for the conversation list, whatever the result object
 * holds.
 */
class ConversationDeleteDoneListener implements ResultCallback {
    final ConversationDeleteClickListener owner;

    ConversationDeleteDoneListener(ConversationDeleteClickListener owner) {
        this.owner = owner;
    }

    public void onResult(Object object) {
        this.owner.owner.fragment.activity.dismissProgress(this.owner.owner.fragment);
    }
}
