/*
 * Negative-button handler of the quit-group confirmation. It does nothing, so Cancel only closes
 * the dialog.
 */
package com.chat.fragments;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final GroupNameClickListener owner;

    CancelDialogListener(GroupNameClickListener groupNameClickListener)
    {
        owner = groupNameClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
