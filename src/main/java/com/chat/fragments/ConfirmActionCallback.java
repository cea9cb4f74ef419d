/*
 * Completion callback for the typed-message deletion that ConfirmActionClickListener starts.
 * Whatever the result value, it dismisses the settings fragment's progress and shows the
 * reset-success toast.
 */
package com.chat.fragments;

import com.norvinor.R;
import com.norvinor.database.ResultCallback;

class ConfirmActionCallback implements ResultCallback {
    final ConfirmActionClickListener listener;
    ConfirmActionCallback(ConfirmActionClickListener listener) {
        this.listener = listener;
    }
    public void onResult(Object result) {
        listener.menu.settings.activity.dismissProgress(listener.menu.settings);
        listener.menu.settings.activity.showToast(R.string.settings_reset_success);
    }
}
