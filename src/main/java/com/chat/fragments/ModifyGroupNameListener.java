/*
 * Handles a tap on the save-as-contact row that bindGroup builds. Index 0 asks the database
 * whether the group is already saved, and passes the topic captured at bind time on to
 * ModifyGroupNameCallback.
 */
package com.chat.fragments;

import com.norvinor.ui.uiTableView.widget.OnItemClickListener;

class ModifyGroupNameListener implements OnItemClickListener {
    private final String topic;
    final GroupEditFragment owner;

    ModifyGroupNameListener(GroupEditFragment groupEditFragment, String topic)
    {
        owner = groupEditFragment;
        this.topic = topic;
    }

    @Override
    public void onItemClick(int index) {
        switch (index) {
            case 0:
                owner.activity.getDatabase().isSavedGroupAsync(owner.groupId, new ModifyGroupNameCallback(this, this.topic));
                break;
        }
    }
}
