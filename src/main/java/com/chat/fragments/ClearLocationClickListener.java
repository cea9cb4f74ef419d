/*
 * Handles the filter dialog's clear button: dismisses the dialog, asks the server to delete the
 * session user's location, and shows a progress dialog that NearbyEventHandler hides when
 * DeleteGeoResponse arrives. It then switches location sharing off.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.norvinor.R;
import com.norvinor.d.request.DeleteGeoRequest;
import com.norvinor.net.HttpRequestSender;

class ClearLocationClickListener implements OnClickListener {
    final NearbyFilterDialogListener filterListener;
    private final AlertDialog dialog;

    ClearLocationClickListener(NearbyFilterDialogListener filterListener, AlertDialog dialog) {
        this.filterListener = filterListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        HttpRequestSender.send(new DeleteGeoRequest(this.filterListener.fragment.activity.getSessionUser(), this.filterListener.fragment.activity.getSessionToken()));
        this.filterListener.fragment.activity.showProgress(R.string.dialog_delete_location, R.string.dialog_wait);
        // Must come before refreshLocationState, which reads this flag to pick the no-location
        // view and to send MainService a location extra of false.
        this.filterListener.fragment.activity.getConfigurations().setLBSEnabled(false);
        this.filterListener.fragment.refreshLocationState();
    }
}
