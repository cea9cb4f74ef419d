/*
 * Handles the filter dialog's male button: dismisses the dialog, stores filter mode 3 and reruns
 * the search, which for mode 3 sends a NearbyRequest with "1" as its last argument.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class FilterModeThreeListener implements OnClickListener {
    final NearbyFilterDialogListener filterListener;
    private final AlertDialog dialog;

    FilterModeThreeListener(NearbyFilterDialogListener filterListener, AlertDialog dialog) {
        this.filterListener = filterListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        this.filterListener.fragment.filterMode = 3;
        // The empty view stands in while the new search is pending; searchNearby leaves it up.
        this.filterListener.fragment.emptyView.setVisibility(View.VISIBLE);
        this.filterListener.fragment.searchNearby();
    }
}
