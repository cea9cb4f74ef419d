/*
 * Leaves the group when the single menu entry is chosen. It shows a progress dialog and sends a
 * removal request with the session user as both sender and removed member. GroupEditMessageHandler
 * sees the reply naming the session user and deletes the local chat.
 */
package com.chat.fragments;

import android.content.DialogInterface;

import com.norvinor.R;
import com.norvinor.d.tcp.GroupChatDelRequest;
import com.norvinor.net.MessageSender;

class MemberMenuItemListener implements DialogInterface.OnClickListener {
    final MemberMenuClickListener owner;

    MemberMenuItemListener(MemberMenuClickListener memberMenuClickListener)
    {
        owner = memberMenuClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.activity.showProgressForOwner(owner.owner, R.string.conversation_notice_del_group,
                R.string.global_plz_waiting);
        GroupChatDelRequest delMsg = new GroupChatDelRequest(owner.owner.activity.getSessionUser(),
                owner.owner.activity.getSessionUser(), owner.owner.groupId);
        MessageSender.send(delMsg);
    }
}
