package com.chat.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import com.norvinor.MainApplication;
import com.norvinor.activities.MainActivity;

class NavigateHomeDialogListener implements DialogInterface.OnClickListener {

    final SharedMessagesSavedCallback owner;

    NavigateHomeDialogListener(SharedMessagesSavedCallback paramCallback) {
        this.owner = paramCallback;
    }

    /**
     * The keyboard is hidden while the fragment's view still has a window token, before the
     * activity finishes.
     */
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        ((InputMethodManager) this.owner.owner.owner.activity.getSystemService("input_method"))
                .hideSoftInputFromWindow(this.owner.owner.owner.getView().getWindowToken(), 0);
        // The application is taken before finish, so MainActivity is started from the application
        // context after this activity is gone.
        MainApplication mainApplication = this.owner.owner.owner.activity.getApp();
        this.owner.owner.owner.activity.finish();
        Intent localIntent = new Intent(this.owner.owner.owner.activity, MainActivity.class);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK (0x10000000). Android requires it when starting an
        // activity from a non-activity context.
        localIntent.setFlags(268435456);
        mainApplication.startActivity(localIntent);
    }
}
