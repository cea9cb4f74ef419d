/*
 * Routes taps in the profile's second table to the matching edit screen: row 0 gender (type 1),
 * row 1 home (type 3), row 2 city (type 2). Any other row, or a profile that has not loaded yet,
 * opens nothing.
 */
package com.chat.fragments;

import com.norvinor.ui.uiTableView.widget.OnItemClickListener;

class ProfileTableClickListener implements OnItemClickListener {
	final MyProfileFragment	fragment;

	ProfileTableClickListener(MyProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(int idx) {
		if (fragment.userInfo.getProfile() == null) {
			return;
		}

		MyInfoEditFragment toFragment = null;
		switch (idx) {
		case 0:
			toFragment = fragment.activity.getMyInfoEditFragment(1);
			break;
		case 1:
			toFragment = fragment.activity.getMyInfoEditFragment(3);
			break;
		case 2:
			toFragment = fragment.activity.getMyInfoEditFragment(2);
			break;
		}

		if (toFragment != null) {
			fragment.activity.putFragment(toFragment);
		}
	}
}
