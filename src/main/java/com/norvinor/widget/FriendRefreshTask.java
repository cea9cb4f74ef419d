/*
 * Runs refreshPhotos off the main thread after a member's friend info changes, then clears the
 * recreating flag.
 */
package com.norvinor.widget;

import android.os.AsyncTask;

class FriendRefreshTask extends AsyncTask<Void, Void, Boolean> {
    final GroupPhotoCreator group;

    FriendRefreshTask(GroupPhotoCreator group) {
        this.group = group;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        group.refreshPhotos();
        group.recreating = false;
        return true;
    }
}
