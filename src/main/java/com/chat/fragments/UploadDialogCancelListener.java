/*
 * Runs when the upload progress dialog is cancelled. It closes the dialog, clears ShareFragment's
 * dialog and bar references, then finishes the share activity.
 */
package com.chat.fragments;

import android.content.DialogInterface;

class UploadDialogCancelListener implements DialogInterface.OnCancelListener {
    final ShareFragment fragment;
    UploadDialogCancelListener(ShareFragment fragment) {
        this.fragment = fragment;
    }
    public void onCancel(DialogInterface dialog) {
        fragment.progressDialog.dismiss();
        fragment.progressDialog = null;
        fragment.progressBar = null;
        fragment.activity.finish();
    }
}
