/*
 * Handles the filter dialog's whole button: dismisses the dialog and opens the location fragment
 * with every listed row at once.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SearchAllClickListener implements OnClickListener {
    final NearbyFilterDialogListener filterListener;
    private final AlertDialog dialog;

    SearchAllClickListener(NearbyFilterDialogListener filterListener, AlertDialog dialog) {
        this.filterListener = filterListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        List<String> locationValues = new ArrayList<String>();
        List<String> locationNicknames = new ArrayList<String>();
        // Builds two parallel lists in row order. For example, a row at 48.85, 2.35 with
        // identifier "u7" adds "48.85,2.35" and "u7" at the same index.
        for (Map<String, Object> item : this.filterListener.fragment.items) {
            LatLng latLng = (LatLng) item.get("location");
            locationValues.add(String.valueOf(latLng.latitude) + "," + String.valueOf(latLng.longitude));
            locationNicknames.add((String) item.get("identifier"));
        }
        // With no rows the dialog just closes and nothing opens.
        if (!locationValues.isEmpty()) {
            this.filterListener.fragment.activity.putFragment(this.filterListener.fragment.activity.getLocationFragment(locationValues.toArray(new String[locationValues.size()]), locationNicknames.toArray(new String[locationNicknames.size()]), false, true, false, null, 0));
        }
    }
}
