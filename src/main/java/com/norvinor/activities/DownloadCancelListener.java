/*
 * Cancel handler for the download dialog, run on back or other cancel: dismisses the dialog and
 * interrupts the DownloadThread it was built with.
 */
package com.norvinor.activities;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnCancelListener  {
    final BaseActivity activity;
    private final DownloadThread downloadThread;
    
    DownloadCancelListener(BaseActivity activity, DownloadThread thread) {
        this.activity = activity;
        this.downloadThread = thread;
    }
    
    
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        downloadThread.interrupt();
    }
}
