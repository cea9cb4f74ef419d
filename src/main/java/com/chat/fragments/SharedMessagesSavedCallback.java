/*
 * Runs after the shared messages are stored. It shows a dialog that cannot be cancelled, so the
 * user must pick exit, which finishes the activity, or back to home, which reopens MainActivity.
 */
package com.chat.fragments;

import android.app.AlertDialog;

import com.norvinor.R;
import com.norvinor.database.ResultCallback;

class SharedMessagesSavedCallback implements ResultCallback {

    final ShareSendListener owner;

    SharedMessagesSavedCallback(ShareSendListener owner) {
        this.owner = owner;
    }

    public void onResult(Object result) {
        new AlertDialog.Builder(this.owner.owner.activity)
                .setTitle(R.string.message_sent)
                .setPositiveButton(R.string.exit, new FinishDialogListener(this))
                .setNegativeButton(R.string.back_to_home, new NavigateHomeDialogListener(this))
                .setCancelable(false).create().show();
    }
}
