/*
 * Opens the language, settings or wallpaper fragment for rows 0, 1 and 2 of a settings section,
 * through the activity's putFragment. Any other position leaves the fragment null, so nothing is
 * pushed.
 */
package com.chat.fragments;

import android.support.v4.app.Fragment;

import com.norvinor.ui.uiTableView.widget.OnItemClickListener;

class SettingsSectionClickListener implements OnItemClickListener {
    final SettingsMainFragment settings;
    SettingsSectionClickListener(SettingsMainFragment settings) {
        this.settings = settings;
    }
    public void onItemClick(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = settings.activity.getLanguageFragment();
                break;
            case 1:
                fragment = settings.activity.getSettingsFragment();
                break;
            case 2:
                fragment = settings.activity.getWallpaperFragment();
                break;
        }
        if(fragment!=null)settings.activity.putFragment(fragment);
    }
}
