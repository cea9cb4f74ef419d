/*
 * Handles server responses for the edit screen on the main thread. A successful SetProfileResponse
 * triggers a GetProfileRequest for the session user. The matching ProfileResponse then stores the
 * new profile and closes the screen. A TokenResponse ends a password change: success logs in again
 * with the new password, two known error codes show a dialog and keep the screen open, and any
 * other outcome takes the shared failure path.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.widget.EditText;

import com.norvinor.MainThreadMessageHandler;
import com.norvinor.R;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.protocol.ServerErrorCode;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.d.request.GetProfileRequest;
import com.norvinor.d.response.SetProfileResponse;
import com.norvinor.d.response.ProfileResponse;
import com.norvinor.d.response.TokenResponse;

class MyInfoResultHandler extends MainThreadMessageHandler {
	final MyInfoEditFragment	fragment;

	MyInfoResultHandler(MyInfoEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void handleMessage(ServerMessage message) {
		if (message instanceof SetProfileResponse) {
			SetProfileResponse p = (SetProfileResponse) message;
			if (p.isSuccess()) {
				HttpRequestSender.send(new GetProfileRequest(fragment.activity.getSessionUser(), fragment.activity
						.getSessionToken(), fragment.activity.getSessionUser()));
			} else {
				fragment.onRequestFailed();
			}
		} else if (message instanceof ProfileResponse) {
			ProfileResponse p = (ProfileResponse) message;
			// Profile responses can answer requests about other users, so only one for the session
			// user is acted on; others are ignored.
			if (p.getRequestValue().equals(fragment.activity.getSessionUser())) {
				if (p.isSuccess()) {
					fragment.userInfo.setProfile(p.toProfile());
					fragment.activity.hideProgress();
					fragment.activity.popBackStack();
				} else {
					fragment.onRequestFailed();
				}
			}
		} else if (message instanceof TokenResponse) {
			TokenResponse rsp = (TokenResponse) message;
			if (rsp.isSuccess() && rsp.getUsername().equals(fragment.activity.getSessionUser())) {
				// The plain new password is read back from the form, because the request carried
				// only its MD5 hex.
				String password = ((EditText) fragment.getView().findViewById(R.id.ep_new1)).getText().toString();
				fragment.activity.hideProgress();
				fragment.activity.popBackStack();
				// The session, its connection and the saved login take the new password, as a login
				// with it does; the old one no longer authenticates.
				fragment.activity.login(fragment.activity.getSessionUser(), password, false);
			} else if (rsp.getCode().equals(ServerErrorCode.NOT_REGISTERED)) {
				fragment.activity.hideProgress();
				new AlertDialog.Builder(fragment.activity).setTitle(R.string.chg_pass_failed_title)
						.setMessage(R.string.user_not_registered_str).setPositiveButton(R.string.ok_str, null).show();
			} else if (rsp.getCode().equals(ServerErrorCode.PASSWORD_ERROR)) {
				fragment.activity.hideProgress();
				new AlertDialog.Builder(fragment.activity).setTitle(R.string.chg_pass_str)
						.setMessage(R.string.user_login_failed_str).setPositiveButton(R.string.ok_str, null).show();
			} else {
				fragment.onRequestFailed();
			}
		}
	}
}
