/*
 * Handles the filter dialog's female button: dismisses the dialog, stores filter mode 2 and reruns
 * the search, which for mode 2 sends a NearbyRequest with "0" as its last argument.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class FilterModeTwoListener implements OnClickListener {
    final NearbyFilterDialogListener filterListener;
    private final AlertDialog dialog;

    FilterModeTwoListener(NearbyFilterDialogListener filterListener, AlertDialog dialog) {
        this.filterListener = filterListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        this.filterListener.fragment.filterMode = 2;
        // The empty view stands in while the new search is pending; searchNearby leaves it up.
        this.filterListener.fragment.emptyView.setVisibility(View.VISIBLE);
        this.filterListener.fragment.searchNearby();
    }
}
