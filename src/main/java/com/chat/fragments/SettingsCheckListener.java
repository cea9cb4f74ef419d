/*
 * Writes a toggled checkbox straight to the configuration. Indexes 0 to 3 go to
 * setAllowRecvStranger, setSearchMeByName, setSearchMeByUsername and setAllowAddMeByName in that
 * order, and any other index changes nothing.
 */
package com.chat.fragments;

import com.norvinor.ui.uiTableView.widget.CheckedListener;

class SettingsCheckListener implements CheckedListener {
    final SettingsFragment settingsFragment;

    SettingsCheckListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

	@Override
	public void onCheckedChanged(int i, boolean checked) {
		switch (i) {
			case 0:
                this.settingsFragment.activity.getConfigurations().setAllowRecvStranger(checked);
				break;
			case 1:
                this.settingsFragment.activity.getConfigurations().setSearchMeByName(checked);
				break;
			case 2:
                this.settingsFragment.activity.getConfigurations().setSearchMeByUsername(checked);
				break;
			case 3:
                this.settingsFragment.activity.getConfigurations().setAllowAddMeByName(checked);
				break;
		}
	}
}
