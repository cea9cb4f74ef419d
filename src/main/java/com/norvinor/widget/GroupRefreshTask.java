/*
 * Runs refreshPhotos off the main thread after a group's shown members change, then clears the
 * creator's recreating flag.
 */
package com.norvinor.widget;

import android.os.AsyncTask;

import com.norvinor.social.Group;

class GroupRefreshTask extends AsyncTask<Group, Void, Boolean> {
    final GroupPhotoCreator group;

    GroupRefreshTask(GroupPhotoCreator group) {
        this.group = group;
    }

    @Override
    protected Boolean doInBackground(Group... groups) {
        group.refreshPhotos();
        group.recreating = false;
        return true;
    }
}
