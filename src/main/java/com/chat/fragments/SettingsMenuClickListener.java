/*
 * Handles taps in the main settings menu. Rows 0 to 2 open the profile, login prompt and location
 * fragments, and row 3 asks for confirmation before a reset. Other positions do nothing.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.norvinor.R;
import com.norvinor.ui.uiTableView.widget.OnItemClickListener;

class SettingsMenuClickListener implements OnItemClickListener {
    final SettingsMainFragment settings;
    SettingsMenuClickListener(SettingsMainFragment settings) {
        this.settings = settings;
    }
    public void onItemClick(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = settings.activity.getMyProfileFragment();
                break;
            case 1:
                fragment = settings.activity.getLoginPromptFragment();
                break;
            case 2:
                fragment = settings.activity.getLocationSettingFragment();
                break;
            case 3: {
                AlertDialog dialog = new AlertDialog.Builder(settings.getActivity()).create();
                dialog.setTitle(R.string.settings_reset_confirm);
                dialog.setMessage(settings.getResources().getString(R.string.settings_reset_warn));
                // Touching outside the dialog dismisses it without resetting, the same as pressing
                // No.
                dialog.setCanceledOnTouchOutside(true);
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE,settings.getResources().getString(R.string.generic_no), new NoOpDialogListener(this));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, settings.getResources().getString(R.string.generic_yes), new ConfirmActionClickListener(this));
                dialog.show();
                // Returns early because row 3 shows a dialog instead of a fragment. The reset
                // itself runs only when ConfirmActionClickListener receives the Yes click.
                return;
            }
        }
        // The fragment is still null when the position matched no case.
        if(fragment!=null)settings.activity.putFragment(fragment);
    }
}
