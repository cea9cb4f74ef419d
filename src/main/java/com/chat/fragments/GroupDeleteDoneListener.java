package com.chat.fragments;

import com.norvinor.database.ResultCallback;
import com.norvinor.util.Logger;

/**
 * Called when the local deletion of a quit group finishes. It dismisses the conversation list's
 * progress that ConversationDeleteClickListener showed.
 */
class GroupDeleteDoneListener implements ResultCallback {
    final ConversationMessageHandler owner;

    GroupDeleteDoneListener(ConversationMessageHandler owner) {
        this.owner = owner;
    }

    public void onResult(Object object) {
        this.owner.fragment.activity.dismissProgress(this.owner.fragment);
        Logger.debug("ConversationListFragment", "GroupChatDelRespMessage received");
    }
}
