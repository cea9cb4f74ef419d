package com.chat.fragments;

import android.content.DialogInterface;

import com.norvinor.R;
import com.norvinor.net.MessageSender;
import com.norvinor.d.tcp.GroupChatDelRequest;
import com.norvinor.util.Logger;

/**
 * Runs the option picked in a conversation's long-press menu, after first showing progress for the
 * conversation list. Option 0 deletes the chat through the database, and
 * ConversationDeleteDoneListener dismisses the progress. Any other option sends a group quit
 * request, and the conversation list's message handler handles the reply.
 */
class ConversationDeleteClickListener implements DialogInterface.OnClickListener {
    final ConversationLongClickListener owner;
    private final String identifier;

    ConversationDeleteClickListener(ConversationLongClickListener owner, String identifier) {
        this.owner = owner;
        this.identifier = identifier;
    }

    public void onClick(DialogInterface dialog, int option) {
        this.owner.fragment.activity.showProgressForOwner(this.owner.fragment,
            R.string.progress_processing_request, R.string.progress_wait);
        // Index 0 is the first menu item: delete conversation, or delete group for groups. Index 1
        // exists only in the group menu, where it is the quit item.
        if (option == 0) {
            Logger.debug("ConversationListFragment", "delete conversation or group");
            this.owner.fragment.activity.getDatabase().
                deleteChatAsync(this.identifier, false, new ConversationDeleteDoneListener(this));
        } else {
            Logger.debug("ConversationListFragment", "delete and quit group");
            MessageSender.send(new GroupChatDelRequest(this.owner.fragment.activity.getSessionUser(),
                this.owner.fragment.activity.getSessionUser(),
                this.identifier));
        }
    }
}
