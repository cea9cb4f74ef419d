/*
 * Maps taps in the settings help section to actions by row position. Row 0 starts a version check,
 * and rows 1 to 3 each open a fragment. Any position outside 0 to 3 leaves the fragment null, so
 * nothing happens.
 */
package com.chat.fragments;

import android.support.v4.app.Fragment;

import com.norvinor.R;
import com.norvinor.ServerMessageBus;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.net.ServerManager;
import com.norvinor.net.ServiceType;
import com.norvinor.d.response.VersionResponse;
import com.norvinor.d.request.UpgradeRequest;
import com.norvinor.ui.uiTableView.widget.OnItemClickListener;

class SettingsHelpClickListener implements OnItemClickListener {
    final SettingsMainFragment settings;

    SettingsHelpClickListener(SettingsMainFragment settings) {
        this.settings = settings;
    }

    public void onItemClick(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0:// upgrade
                // The handler is registered before the request is sent, so a reply that arrives
                // quickly is not missed.
                ServerMessageBus.getInstance().addListener(VersionResponse.class, settings.versionHandler);
                settings.activity.showProgressForOwner(settings, R.string.generic_op, R.string.generic_upgrade);
                HttpRequestSender.send(new UpgradeRequest(settings.activity.getSessionUser(), settings.activity.getSessionToken(), LanguageFragment.applySavedLanguage(settings.activity)));
                break;
            case 1:// FAQ
                ServerManager server = ServerManager.getInstance();
                // The page name takes the saved language as a suffix, so if that language is "en"
                // the page is faq_en. The first FAQ server, at index 0, builds the URL.
                String url = server.pickServer(ServiceType.FAQ, 0).url("faq_" + LanguageFragment.applySavedLanguage(settings.activity));
                fragment = settings.activity.getUrlFragment(url);
                break;
            case 2:// Opensource
                fragment = settings.activity.getMessageComposeFragment();
                break;
            case 3:// help
                fragment = settings.activity.getAboutFragment();
                break;
        }
        // The fragment is null for row 0 and for unmatched positions, so only rows 1 to 3 push a
        // fragment.
        if (fragment != null) settings.activity.putFragment(fragment);
    }

}
