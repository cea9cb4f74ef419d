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

    FilterCancelClickListener(NearbyFilterDialogListener nearby_filter, AlertDialog alert_dialog) {
        this.filterListener = nearby_filter;
        this.dialog = alert_dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
