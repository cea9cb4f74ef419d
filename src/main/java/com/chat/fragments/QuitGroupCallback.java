/*
 * Runs after the local chat of a group the session user has left is deleted. It closes the
 * progress dialog and pops the back stack, leaving the edit screen.
 */
package com.chat.fragments;

import com.norvinor.database.ResultCallback;
import com.norvinor.util.Logger;

class QuitGroupCallback implements ResultCallback {
    final GroupEditMessageHandler owner;

    QuitGroupCallback(GroupEditMessageHandler groupEditMessageHandler)
    {
        owner = groupEditMessageHandler;
    }

    @Override
    public void onResult(Object result) {
        owner.owner.activity.dismissProgress(owner.owner);
        owner.owner.activity.popBackStack();
        Logger.debug("GroupEditFragment", "GroupChatDelRespMessage received");
    }
}
