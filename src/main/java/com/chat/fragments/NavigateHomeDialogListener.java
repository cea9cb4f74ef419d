/*
 * The back-to-home button of the message-sent dialog: it hides the keyboard, finishes the share
 * activity and starts MainActivity from the application.
 */
package com.chat.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import com.norvinor.MainApplication;
import com.norvinor.activities.MainActivity;

class NavigateHomeDialogListener implements DialogInterface.OnClickListener {

    final SharedMessagesSavedCallback owner;

    NavigateHomeDialogListener(SharedMessagesSavedCallback owner) {
        this.owner = owner;
    }

    /**
     * The fragment's view must still exist here, because its window token is used to hide the
     * keyboard.
     */
    public void onClick(DialogInterface dialog, int which) {
        ((InputMethodManager) this.owner.owner.owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(this.owner.owner.owner.getView().getWindowToken(), 0);
        // Fetched before finish, so the application rather than the finishing activity starts the
        // next screen.
        MainApplication mainApplication = this.owner.owner.owner.activity.getApp();
        this.owner.owner.owner.activity.finish();
        Intent intent = new Intent(this.owner.owner.owner.activity, MainActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainApplication.startActivity(intent);
    }
}
