/*
 * Positive-button handler of the quit-group confirmation. It shows a progress dialog owned by the
 * edit fragment and asks the database to delete the chat stored under the fragment's identifier.
 * DeleteDoneCallback then dismisses that progress dialog.
 */
package com.chat.fragments;

import android.content.DialogInterface;

import com.norvinor.R;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final GroupNameClickListener owner;

    ConfirmDeleteListener(GroupNameClickListener groupNameClickListener)
    {
        owner = groupNameClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        owner.owner.activity.showProgressForOwner(owner.owner, R.string.conversation_notice_del_group, R.string.global_plz_waiting);
        owner.owner.activity.getDatabase().deleteChatAsync(owner.owner.identifier, false,new DeleteDoneCallback(this));
        }

}
