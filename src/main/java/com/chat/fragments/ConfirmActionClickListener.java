/*
 * Positive-button handler for the settings reset dialog. It shows a progress indicator owned by
 * the settings fragment, then starts the asynchronous deletion of typed messages, which
 * ConfirmActionCallback completes.
 */
package com.chat.fragments;

import android.content.DialogInterface;

import com.norvinor.R;

class ConfirmActionClickListener implements DialogInterface.OnClickListener {
    final SettingsMenuClickListener menu;
    ConfirmActionClickListener(SettingsMenuClickListener menu) {
        this.menu = menu;
    }
    public void onClick(DialogInterface dialog, int i) {
        menu.settings.activity.showProgressForOwner(menu.settings, R.string.generic_operation_progress, R.string.settings_reseting);
        menu.settings.activity.getDatabase().deleteTypedMessagesAsync(new ConfirmActionCallback(this));
    }
}
