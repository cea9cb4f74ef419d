/*
 * Handles the button on the no-location view. Only when CommonUtils.ensureLocationEnabled returns
 * true does it switch location sharing on and let the fragment redraw and notify MainService.
 */
package com.chat.fragments;

import android.view.View;
import android.view.View.OnClickListener;

import com.norvinor.util.CommonUtils;

class LocateClickListener implements OnClickListener {
    final NearbyFragment fragment;

    LocateClickListener(NearbyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.ensureLocationEnabled(this.fragment.activity)) {
            this.fragment.activity.getConfigurations().setLBSEnabled(true);
            this.fragment.refreshLocationState();
        }
    }
}
