/*
 * Negative button of the logged-off confirmation built with ConfirmDialogClickListener; choosing
 * it leaves matching as it was.
 */
package com.chat.fragments;

import android.content.DialogInterface;

/**
 * Cancel does nothing; the dialog closes on its own after a button press.
 */
class LoggedOffCancelListener implements DialogInterface.OnClickListener {
    final ConfirmDialogClickListener owner;

    LoggedOffCancelListener(ConfirmDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
