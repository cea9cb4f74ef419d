package com.chat.fragments;

import com.norvinor.protocol.ProgressListener;
import com.norvinor.util.Logger;

public class UploadProgressListener implements ProgressListener {

    final ShareFragment owner;

    public UploadProgressListener(ShareFragment paramShareFragment) {
        this.owner = paramShareFragment;
    }

    /**
     * Logs the value as a percent. The bar is updated only while the fragment still holds one,
     * because the exit and response paths set it to null.
     */
    public void onProgress(int paramInt) {
        Logger.info(ShareFragment.class.getSimpleName(), "MyUploadProgress " + paramInt + "%");
        if (this.owner.progressBar != null)
            this.owner.progressBar.setProgress(paramInt);
    }
}
