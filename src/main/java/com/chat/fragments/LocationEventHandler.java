/*
 * Handles server replies for the location settings screen. On a DeleteGeoResponse it ends the wait
 * started by LocationToggleListener and shows a toast only on success. Other message types are
 * ignored.
 */
package com.chat.fragments;

import com.norvinor.MainThreadMessageHandler;
import com.norvinor.R;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.d.response.DeleteGeoResponse;

class LocationEventHandler extends MainThreadMessageHandler {

  final LocationSettingFragment fragment;

  LocationEventHandler(LocationSettingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  protected void handleMessage(ServerMessage message) {

    // handle close response, from deleting lat lng
    if (message instanceof DeleteGeoResponse) {
      DeleteGeoResponse res = (DeleteGeoResponse) message;

      // The progress is hidden whether or not the request succeeded, so a failed delete just
      // closes the dialog with no message.
      fragment.activity.hideProgress();
      if (res.isSuccess())
        fragment.activity.showToast(R.string.geo_loc_disabled);
    }

  }

}
