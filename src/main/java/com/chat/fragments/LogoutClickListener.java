/*
 * Click handler that asks the user to confirm logout. It builds an alert whose negative button
 * uses NoOpCancelListener and whose positive button uses LogoutConfirmListener, and both receive
 * this listener so they can reach the settings fragment.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.norvinor.R;

class LogoutClickListener implements View.OnClickListener {
    final SettingsMainFragment settings;

    LogoutClickListener(SettingsMainFragment settings) {
        this.settings = settings;
    }

    public void onClick(View view) {
        AlertDialog dialog = new AlertDialog.Builder(settings.getActivity()).create();
        dialog.setTitle(R.string.generic_logout);
        dialog.setMessage(settings.getResources().getString(R.string.settings_logout_warn));
        // Touching outside the dialog cancels it, which leaves the session as the No button does.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,settings.getResources().getString(R.string.generic_no), new NoOpCancelListener(this));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,settings.getResources().getString(R.string.generic_logout), new LogoutConfirmListener(this));
        dialog.show();
    }
}
