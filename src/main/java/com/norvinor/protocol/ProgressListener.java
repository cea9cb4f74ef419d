/*
 * Callback that ServerHttpRequest.notifyProgress calls with each progress value.
 */
package com.norvinor.protocol;

public interface ProgressListener {
    void onProgress(int progress);
}
