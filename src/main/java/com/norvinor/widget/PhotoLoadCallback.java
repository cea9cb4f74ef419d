/*
 * Handles the result for one queued member-photo URL. It puts the photo, or the default image when
 * the result is null, into the slot recorded in pendingPhotos and removes that entry. Once nothing
 * is pending, it redraws the composite and notifies every listener.
 */
package com.norvinor.widget;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.norvinor.R;
import com.norvinor.database.LoadTarget;

class PhotoLoadCallback extends LoadTarget {

    final GroupPhotoCreator group;
    String photoUrl;

    PhotoLoadCallback(GroupPhotoCreator group, String photoUrl) {
        this.group = group;
        this.photoUrl = photoUrl;
    }

    @Override
    public void onLoaded(Object object) {
        Log.d("GroupPhotoCreator", "photo loaded");
        Integer index = group.pendingPhotos.get(photoUrl);
        // A URL with no entry left, such as one already handled, is ignored.
        if (index != null) {
            int i = index;
            if (object != null) {
                group.memberPhotos[i] = (Drawable) object;
            } else {
                group.memberPhotos[i] = group.activity.getResources().getDrawable(R.drawable.default_profile);
            }
            group.pendingPhotos.remove(photoUrl);
            if (group.pendingPhotos.isEmpty()) {
                group.drawGrid();
                for (GroupPhotoListener listener : group.listeners) {
                    listener.onPhotoCreated(group.groupId, group.bitmap);
                }
            }
        }
    }
}
