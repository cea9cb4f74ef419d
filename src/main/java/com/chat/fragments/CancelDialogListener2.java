package com.chat.fragments;

import android.content.DialogInterface;

/**
 * Cancel does nothing; the dialog closes on its own after a button press.
 */
class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final ConfirmDialogClickListener owner;

    CancelDialogListener2(ConfirmDialogClickListener paramConfirmDialogClickListener) {
        this.owner = paramConfirmDialogClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
