/*
 * The exit button of the message-sent dialog: it reaches through SharedMessagesSavedCallback and
 * ShareSendListener to the ShareFragment and finishes its activity.
 */
package com.chat.fragments;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {

    final SharedMessagesSavedCallback owner;

    FinishDialogListener(SharedMessagesSavedCallback owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.owner.owner.activity.finish();
    }
}
