/*
 * Click handler for the location-sharing toggle: it flips the setting it was built with, saves it,
 * tells MainService through a start intent and then redraws the fragment. Turning the setting on
 * stops early, saving nothing and starting no service, when CommonUtils.ensureLocationEnabled
 * returns false. Turning it off sends a DeleteGeoRequest and shows a progress dialog, which
 * LocationEventHandler hides when the reply arrives.
 */
package com.chat.fragments;

import android.content.Intent;
import android.view.View;

import com.norvinor.MainService;
import com.norvinor.R;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.d.request.DeleteGeoRequest;
import com.norvinor.util.CommonUtils;

class LocationToggleListener implements View.OnClickListener {

  /**
   * The state at the time the view was set up; each click works from this value, not from the live
   * configuration.
   */
  private final boolean enabled;
  private final View rootView;

  final LocationSettingFragment fragment;

  LocationToggleListener(LocationSettingFragment fragment, boolean enabled, View root) {
    this.fragment = fragment;
    this.enabled = enabled;
    this.rootView = root;
  }

  @Override
  public void onClick(View v) {
    boolean newEnabled = enabled ? false : true;

    // if new setting is on, check location services
    if (newEnabled) {
      if (!CommonUtils.ensureLocationEnabled(fragment.activity)) {
        return;
      }
    }
    // else send disable request
    else {
      HttpRequestSender.send(new DeleteGeoRequest(fragment.activity.getSessionUser(), fragment.activity.getSessionToken()));
      fragment.activity.showProgress(R.string.dialog_pls_wait, R.string.geo_loc_disabling);
    }

    fragment.activity.getConfigurations().setLBSEnabled(newEnabled);

    // state changed, start/stop service
    Intent serviceIntent = new Intent(fragment.activity, MainService.class);
    serviceIntent.putExtra("location", newEnabled);
      fragment.activity.startService(serviceIntent);

    // Passes the same root so the fragment can redraw the toggle for the new state.
    fragment.setupView(rootView);

  }

}
