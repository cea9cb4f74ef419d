/*
 * Armed for 40 seconds by each nearby search. If the fragment is still resumed and no result has
 * arrived, it shows an empty result, setting resultCount to 0 unless location is off, and then
 * shows a timeout alert.
 */
package com.chat.fragments;

import android.app.AlertDialog;

import com.norvinor.R;
import com.norvinor.social.LocationInfo;

import java.util.ArrayList;

class NearbyTimeoutTask implements Runnable {
    final NearbyFragment fragment;

    NearbyTimeoutTask(NearbyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.resumed && this.fragment.resultCount == -1) {
            this.fragment.showNearbyResults(new ArrayList<LocationInfo>());
            new AlertDialog.Builder(this.fragment.activity).setTitle(R.string.caption_timeout).setMessage(R.string.toast_timeout).setPositiveButton(R.string.ok, null).show();
        }
    }
}
