/*
 * No-button handler for the settings reset dialog. The alert closes on click, and nothing is
 * reset.
 */
package com.chat.fragments;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final SettingsMenuClickListener menu;

    NoOpDialogListener(SettingsMenuClickListener menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        //nothing
    }
}
