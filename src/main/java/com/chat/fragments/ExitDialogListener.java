/*
 * A dialog button that closes the share screen: it dismisses the owner's progress dialog, clears
 * that dialog and its bar from the fragment, and then finishes the activity.
 */
package com.chat.fragments;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final ShareFragment owner;

    ExitDialogListener(ShareFragment owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.progressDialog.dismiss();
        this.owner.progressDialog = null;
        this.owner.progressBar = null;
        this.owner.activity.finish();
    }
}
