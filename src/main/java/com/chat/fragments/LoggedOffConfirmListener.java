/*
 * Confirm button of the logged-off dialog. It turns matching off in the session configurations,
 * then redraws the given view through the screen reached by owner.owner.
 */
package com.chat.fragments;

import android.content.DialogInterface;
import android.view.View;

class LoggedOffConfirmListener implements DialogInterface.OnClickListener {

    final ConfirmDialogClickListener owner;

    private final View view;

    LoggedOffConfirmListener(ConfirmDialogClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.owner.activity.getConfigurations().setMatchingEnabled(false);
        this.owner.owner.bindView(this.view);
    }
}
