/*
 * Negative-button handler for the download dialog: dismisses the dialog and interrupts the
 * DownloadThread it was built with.
 */
package com.norvinor.activities;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener  {
    final BaseActivity activity;
    private final DownloadThread downloadThread;
    
    CancelDownloadListener(BaseActivity activity, DownloadThread thread) {
        this.activity = activity;
        this.downloadThread = thread;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        downloadThread.interrupt();
    }
}
