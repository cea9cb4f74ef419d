/*
 * When the profile's checkbox toggles, shows a wait dialog and sends a SetSettingRequest with the
 * new checked state for the session user. The index of the toggled row is not used.
 */
package com.chat.fragments;

import com.norvinor.R;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.d.request.SetSettingRequest;
import com.norvinor.ui.uiTableView.widget.CheckedListener;

class ProfileCheckListener implements CheckedListener {
	final MyProfileFragment	fragment;

	ProfileCheckListener(MyProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(int currentIndex, boolean isChecked) {
		fragment.activity.showProgress(R.string.progress_wait_text, R.string.please_wait_hint);

		HttpRequestSender.send(new SetSettingRequest(fragment.activity.getSessionUser(), fragment.activity.getSessionToken(),
				isChecked));
	}
}
