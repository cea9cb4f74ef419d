/*
 * Handles the VersionResponse from the upgrade row of the settings help menu by comparing the
 * server's version with the installed versionCode.
 */
package com.chat.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norvinor.MainThreadMessageHandler;
import com.norvinor.R;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.d.response.VersionResponse;
import com.norvinor.util.Logger;

class VersionCheckHandler extends MainThreadMessageHandler {
    final SettingsMainFragment settings;

    VersionCheckHandler(SettingsMainFragment settings) {
        this.settings = settings;
    }

    @Override
    protected void handleMessage(ServerMessage resp) {
        if (resp instanceof VersionResponse) {
            VersionResponse versionResp = (VersionResponse) resp;
            // Continues only when dismissProgress returns true for this settings owner. A false
            // return leaves the reply unhandled.
            boolean result = settings.activity.dismissProgress(settings);
            if (result) {
                int newVer = versionResp.getVersion();
                Logger.debug("SettingsFragment", "new ver = " + newVer);
                // get current version
                try {
                    PackageInfo pInfo = settings.activity.getPackageManager().getPackageInfo(settings.activity.getPackageName(), 0);
                    Logger.debug("SettingsFragment", "cur ver = " + pInfo.versionCode);
                    // For example, with server version 12 and installed version 12 or 13, the
                    // latest-version toast appears. With installed version 11, nothing is shown
                    // here.
                    if (newVer <= pInfo.versionCode) {
                        settings.activity.showToast(R.string.update_latest_version);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package lookup fails, the stack trace is printed and no toast
                    // appears.
                    e.printStackTrace();
                }
            }
        }
    }
}
