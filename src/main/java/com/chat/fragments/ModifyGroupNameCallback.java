/*
 * Handles the answer to whether the group is already saved; if it is, only a toast is shown.
 * Otherwise an empty topic opens the group contact screen, and a non-empty topic shows a progress
 * dialog and sends a SetGroupRosterRequest over HTTP.
 */
package com.chat.fragments;

import android.text.TextUtils;

import com.norvinor.R;
import com.norvinor.d.request.SetGroupRosterRequest;
import com.norvinor.database.ResultCallback;
import com.norvinor.net.HttpRequestSender;

class ModifyGroupNameCallback implements ResultCallback {
    private final String topic;
    final ModifyGroupNameListener owner;

    ModifyGroupNameCallback(ModifyGroupNameListener modifyGroupNameListener, String topic)
    {
        owner = modifyGroupNameListener;
        this.topic = topic;
    }

    @Override
    public void onResult(Object result) {
        // The result is unboxed as a Boolean, so the database call must deliver a non-null Boolean
        // here.
        if ((Boolean) result) {
            owner.owner.activity.showToast(R.string.profile_is_being_used);
        } else {
            if(TextUtils.isEmpty(topic))
            {
                // The true flag opens the group contact screen in the mode that
                // OpenChatRowListener does not use, since that listener passes false.
                owner.owner.activity.putFragment(
                        owner.owner.activity.getGroupContactFragment(owner.owner.groupId, true));
            }
            else {
                owner.owner.activity.showProgressForOwner(
                        owner.owner, R.string.group_add_member, R.string.group_update_name_updating);
                SetGroupRosterRequest msg = new SetGroupRosterRequest(
                        owner.owner.activity.getSessionUser(), 
                        owner.owner.activity.getSessionToken(), 
                        owner.owner.groupId);
                HttpRequestSender.send(msg);
            }
        }
    }
}
