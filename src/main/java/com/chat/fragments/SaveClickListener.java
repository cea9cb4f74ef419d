/*
 * Save action of the edit screen. For types 0–3 it maps the field to the server's index and sends
 * a ProfileRequest with the entered value. For type 4 it validates the three password fields and
 * sends their MD5 hex in a ChangePasswordRequest. Both requests show a wait dialog that
 * MyInfoResultHandler later clears.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvinor.R;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.d.request.ChangePasswordRequest;
import com.norvinor.d.request.ProfileRequest;
import com.norvinor.ui.uiTableView.widget.UITableSelectView;
import com.norvinor.util.CommonUtils;

class SaveClickListener implements View.OnClickListener {
	final MyInfoEditFragment	fragment;

	SaveClickListener(MyInfoEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.editType != 4) {
			// The server index differs from editType for home and city: editType 3 (home) sends
			// index 2, and editType 2 (city) sends index 3.
			int idx = -1;
			String value = null;
			switch (fragment.editType) {
			case 3:
				idx = 2;
				value = ((EditText) fragment.getView().findViewById(R.id.my_home)).getText().toString();
				break;
			case 1:// gender
				idx = 1;
				UITableSelectView genderView = (UITableSelectView) fragment.getView().findViewById(R.id.my_gender);
				// Selection 0 (male) is sent as "1" and any other selection as "0". If that equals
				// the stored gender, nothing changed, so the screen closes without sending a
				// request.
				value = (genderView.getSelectIndex() == 0) ? "1" : "0";
				if (value.equals(fragment.userInfo.getProfile().getGender())) {
					fragment.activity.popBackStack();
					return;
				}
				break;
			case 0:// display name
				idx = 0;
				value = ((EditText) fragment.getView().findViewById(R.id.my_nickname)).getText().toString();
				break;
			case 2:// city
				idx = 3;
				value = ((EditText) fragment.getView().findViewById(R.id.my_city)).getText().toString();
				break;
			}

			// Text fields are sent exactly as entered, which may be an empty string.
			fragment.activity.showProgress(R.string.progress_wait_text, R.string.please_wait_hint);
			HttpRequestSender.send(new ProfileRequest(fragment.activity.getSessionUser(), fragment.activity
					.getSessionToken(), idx, value));
		} else {
			String oldPwd = ((EditText) fragment.getView().findViewById(R.id.ep_old)).getText().toString();
			String newPwd1 = ((EditText) fragment.getView().findViewById(R.id.ep_new1)).getText().toString();
			String newPwd2 = ((EditText) fragment.getView().findViewById(R.id.ep_new2)).getText().toString();

			// Each of the three passwords must be non-empty, pass isValidUsername and
			// isLengthBetween6And20, and hash to a non-empty digest. Any failure shows the same
			// generic dialog.
			if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd1) || TextUtils.isEmpty(newPwd2)
					|| !CommonUtils.isValidUsername(oldPwd) || !CommonUtils.isLengthBetween6And20(oldPwd)
					|| !CommonUtils.isValidUsername(newPwd1) || !CommonUtils.isLengthBetween6And20(newPwd1)
					|| !CommonUtils.isValidUsername(newPwd2) || !CommonUtils.isLengthBetween6And20(newPwd2)
					|| TextUtils.isEmpty(CommonUtils.md5Hex(oldPwd)) || TextUtils.isEmpty(CommonUtils.md5Hex(newPwd1))
					|| TextUtils.isEmpty(CommonUtils.md5Hex(newPwd2))) {

				new AlertDialog.Builder(fragment.activity).setTitle(R.string.chg_pass_str)
						.setMessage(R.string.password_invalid_confirm_str).setPositiveButton(R.string.ok_str, null)
						.show();
			} else if (!newPwd1.equals(newPwd2)) {
				new AlertDialog.Builder(fragment.activity).setTitle(R.string.chg_pass_str)
						.setMessage(R.string.confirm_pass_mismatch_str).setPositiveButton(R.string.ok_str, null)
						.show();
			} else {
				fragment.activity.showProgress(R.string.progress_wait_text, R.string.please_wait_hint);
				// Only the hex digests are sent. The session user is both the requester and the
				// account being changed.
				HttpRequestSender.send(new ChangePasswordRequest(fragment.activity.getSessionUser(), fragment.activity
						.getSessionToken(), fragment.activity.getSessionUser(), CommonUtils.md5Hex(oldPwd), CommonUtils
						.md5Hex(newPwd1)));
			}
		}

	}

}
