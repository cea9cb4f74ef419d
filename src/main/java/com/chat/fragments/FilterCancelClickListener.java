/*
 * Dismisses the nearby filter dialog when its cancel button is tapped.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Cancel button of the filter dialog. It only dismisses, leaving filterMode and results unchanged.
 */
class FilterCancelClickListener implements OnClickListener {
    final NearbyFilterDialogListener filterListener;
    private final AlertDialog dialog;

    FilterCancelClickListener(NearbyFilterDialogListener filterListener, AlertDialog dialog) {
        this.filterListener = filterListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With a null dialog the click does nothing at all.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
