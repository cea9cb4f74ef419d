/*
 * Callback taking one boolean result, passed to DownloadThread by showDownloadDialog.
 */
package com.norvinor.activities;

public interface DownloadCallback{
    void onResult(boolean value);
}
