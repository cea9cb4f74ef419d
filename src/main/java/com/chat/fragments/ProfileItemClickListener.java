/*
 * Routes taps in the profile's first table. Row 0 opens the avatar source dialog (camera, gallery,
 * cancel), row 1 opens the nickname editor (type 0) and row 2 the password editor (type 4). Taps
 * do nothing until the profile has loaded.
 */
package com.chat.fragments;

import android.app.AlertDialog;

import com.norvinor.R;
import com.norvinor.ui.uiTableView.widget.OnItemClickListener;

class ProfileItemClickListener implements OnItemClickListener {
	final MyProfileFragment	fragment;

	ProfileItemClickListener(MyProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(int idx) {
		if (fragment.userInfo.getProfile() != null) {
			switch (idx) {
			case 0: {
				new AlertDialog.Builder(fragment.getActivity())
						.setTitle(R.string.user_avatar_hint)
						.setItems(
								new CharSequence[] { fragment.activity.getText(R.string.shoot),
										fragment.activity.getText(R.string.Take_choice_from_gallery),
										fragment.activity.getText(R.string.cancel_str) }, new AvatarSourceDialogListener(this))
						.show();
			}
				break;
			case 1:
				fragment.activity.putFragment(fragment.activity.getMyInfoEditFragment(0));
				break;
			case 2:
				fragment.activity.putFragment(fragment.activity.getMyInfoEditFragment(4));
				break;
			}
		}
	}

}
