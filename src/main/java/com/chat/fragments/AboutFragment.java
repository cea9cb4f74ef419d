/*
 * Shows an about screen whose version text comes from the app package's version name and code. On
 * each resume it also resets the host activity's toolbar. onCreateView must run before onResume,
 * because it stores the MainActivity that onResume uses.
 */
package com.chat.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;

public class AboutFragment extends Fragment {

    private MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View rootView = inflater.inflate(R.layout.fragment_about, null);

        // If the package lookup fails, these defaults stay and the text reads "DIALOG null 0b".
        // With version name "1.2" and code 7 it reads "DIALOG 1.2 7b".
        String versionName = null;
        int versionCode = 0;
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView version = (TextView) rootView.findViewById(R.id.version);
        version.setText("DIALOG " + versionName + " " + versionCode + "b");

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes 0 for the icon and button and null for the listener. This replaces whatever the
        // previous screen installed, and the about title is set.
        activity.setActionIcon(0);
        activity.setButtonRes(0);
        activity.setTitleRes(R.string.menu_about);
        activity.setActionListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
