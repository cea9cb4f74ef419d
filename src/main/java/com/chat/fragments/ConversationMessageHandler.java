package com.chat.fragments;

import android.support.v4.app.Fragment;

import com.norvinor.MainThreadMessageHandler;
import com.norvinor.R;
import com.norvinor.net.MessageSender;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.d.tcp.GroupChatAddExtRequest;
import com.norvinor.d.tcp.GroupChatAddExtResponse;
import com.norvinor.d.tcp.GroupChatDelResponse;
import com.norvinor.d.response.GroupDetailResponse;
import com.norvinor.util.Logger;

/**
 * Handles conversation-list server replies on the main thread: group quit confirmations and the
 * two replies of group creation. Creation uses the fragment's selectedIdentifiers as shared state.
 * A successful GroupDetailResponse sends an add-members request for them, and
 * GroupChatAddExtResponse then opens the new group's chat. A failure at either step shows an
 * error, hides progress and clears the list.
 */
class ConversationMessageHandler extends MainThreadMessageHandler {
    final ConversationListFragment fragment;

    ConversationMessageHandler(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    protected void handleMessage(final ServerMessage message) {
        if (message instanceof GroupChatDelResponse) {
            GroupChatDelResponse delResponse = (GroupChatDelResponse) message;
            if (delResponse.isOk()) {
                String userId = this.fragment.activity.getSessionUser();
                // Only a confirmation whose receiver is the session user deletes the local chat.
                // GroupDeleteDoneListener then dismisses the progress.
                if (userId.equals(delResponse.getReceiver())) {
                    this.fragment.activity.getDatabase().
                        deleteChatAsync(delResponse.getGroupId(), true,
                            new GroupDeleteDoneListener(this));
                }
            } else {
                Logger.error("ConversationListFragment", "GroupChatDelRespMessage failed");
                // On a failed quit, the progress is dismissed right away.
                this.fragment.activity.dismissProgress(this.fragment);
            }
        } else if (message instanceof GroupDetailResponse) {
            GroupDetailResponse detail = (GroupDetailResponse) message;
            // Without pending picked members, creation replies are ignored.
            if ((this.fragment.selectedIdentifiers != null) &&
                (this.fragment.selectedIdentifiers.size() > 0)) {
                if (detail.isSuccess()) {
                    // Adds the picked members to the group id from the reply; progress stays up
                    // until the add response arrives.
                    MessageSender.send(new GroupChatAddExtRequest(this.fragment.activity.getSessionUser(),
                        this.fragment.selectedIdentifiers, detail.getGroupId()));
                } else {
                    this.fragment.activity.showToast(R.string.error_unknown);
                    this.fragment.activity.hideProgress();
                    this.fragment.selectedIdentifiers = null;
                }
            }
        } else if (message instanceof GroupChatAddExtResponse) {
            GroupChatAddExtResponse resp = (GroupChatAddExtResponse) message;
            if ((this.fragment.selectedIdentifiers != null) &&
                (this.fragment.selectedIdentifiers.size() > 0)) {
                if (resp.isSuccess()) {
                    this.fragment.activity.hideProgress();
                    // Opens the chat for the group id carried by the add response.
                    Fragment fragment = this.fragment.activity.getMessageListFragment(resp.getGroupId());
                    this.fragment.activity.putFragment(fragment);
                    // Clearing ends the creation flow, so later creation replies are ignored.
                    this.fragment.selectedIdentifiers = null;
                } else {
                    this.fragment.activity.showToast(R.string.error_unknown);
                    this.fragment.activity.hideProgress();
                    this.fragment.selectedIdentifiers = null;
                }
            }
        }
    }
}
