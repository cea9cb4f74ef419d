/*
 * Receives a group id with its composite photo whenever it is drawn.
 */
package com.norvinor.widget;

import android.graphics.Bitmap;

public interface GroupPhotoListener {
    public void onPhotoCreated(String groupId, Bitmap bitmap);
}
