/*
 * Negative-button handler for the logout dialog. Clicking it only lets the dialog close, so the
 * session stays as it was.
 */
package com.chat.fragments;

import android.content.DialogInterface;

class NoOpCancelListener implements DialogInterface.OnClickListener {
    final LogoutClickListener logout;
    NoOpCancelListener(LogoutClickListener logout) {
        this.logout = logout;
    }
    public void onClick(DialogInterface dialogInterface, int i) {
        //do nothing
    }
}
