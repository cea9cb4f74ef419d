/*
 * Handles a tap on the group detail row. Index 0 opens the group contact screen for the current
 * groupId with the flag false, and other indexes do nothing.
 */
package com.chat.fragments;

import com.norvinor.ui.uiTableView.widget.OnItemClickListener;

class OpenChatRowListener implements OnItemClickListener {
    final GroupEditFragment owner;

    OpenChatRowListener(GroupEditFragment groupEditFragment)
    {
        owner = groupEditFragment;
    }

    @Override
    public void onItemClick(int index) {
        switch (index){
        case 0:
        	owner.activity.putFragment( owner.activity.getGroupContactFragment(owner.groupId, false));
            break;
        }
    }
}
