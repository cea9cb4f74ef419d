/*
 * Click handler of the start-messaging button shown in infoMode; it opens the message list for the
 * group's label. The group is the one captured when bindGroup ran, not reread later.
 */
package com.chat.fragments;

import android.view.View;

import com.norvinor.social.Group;

class OpenGroupClickListener implements View.OnClickListener {
    private final Group groupInfo;
    final GroupEditFragment owner;

    OpenGroupClickListener(GroupEditFragment groupEditFragment, Group group)
    {
        owner = groupEditFragment;
        this.groupInfo = group;
    }

    @Override
    public void onClick(View v) {
        owner.activity.putFragment(owner.activity.getMessageListFragment(groupInfo
                .getLabel()));
    }
}
