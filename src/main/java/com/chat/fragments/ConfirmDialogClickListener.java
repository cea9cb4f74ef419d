/*
 * On tap, builds and shows a dialog asking whether to switch to logged-off mode, with a hint
 * message. The cancel button goes to LoggedOffCancelListener, and the yes button goes to
 * LoggedOffConfirmListener, which also gets the stored view.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.view.View;

import com.norvinor.R;

class ConfirmDialogClickListener implements View.OnClickListener {
    final LoginPromptFragment owner;
    private final View view;

    ConfirmDialogClickListener(LoginPromptFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        AlertDialog localAlertDialog = new AlertDialog.Builder(this.owner.getActivity())
                .create();
        localAlertDialog.setTitle(R.string.switch_to_logged_off_mode);
        localAlertDialog.setMessage(this.owner.getResources().getString(
                R.string.user_overriding_hint));
        // A touch outside closes the dialog without calling either button listener.
        localAlertDialog.setCanceledOnTouchOutside(true);
        localAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                this.owner.getResources().getString(R.string.cancel), new LoggedOffCancelListener(
                        this));
        localAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, this.owner.getResources()
                .getString(R.string.yes), new LoggedOffConfirmListener(this, view));
        localAlertDialog.show();
    }
}
