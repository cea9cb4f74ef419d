/*
 * Handles taps on the Delete row of GroupEditFragment by asking whether to quit the group. OK goes
 * to ConfirmDeleteListener, which deletes the chat, and Cancel goes to CancelDialogListener, which
 * does nothing.
 */
package com.chat.fragments;

import android.app.AlertDialog;

import com.norvinor.R;
import com.norvinor.ui.uiTableView.widget.OnItemClickListener;

class GroupNameClickListener implements OnItemClickListener {
    final GroupEditFragment owner;

    GroupNameClickListener(GroupEditFragment groupEditFragment)
    {
        owner = groupEditFragment;
    }

    @Override
    public void onItemClick(int index) {
        // Index 0 is the only row the table holds; other indexes do nothing.
        switch (index) {
            case 0:
                new AlertDialog.Builder(owner.activity)
                        .setTitle(R.string.Delete)
                        .setMessage(R.string.Quit_this_group_Do_you_want_to_quit)
                        .setPositiveButton(R.string.Ok, new ConfirmDeleteListener(this))
                        .setNegativeButton(R.string.Cancel, new CancelDialogListener(this)).setCancelable(true)
                        .create().show();
                break;
        }
    }
}
