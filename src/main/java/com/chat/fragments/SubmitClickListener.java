/*
 * Sends the filled form as a register or reset-password request once a mobile number is known. The
 * password goes through CommonUtils.md5Hex, and only that result is stored in encryptedPassword
 * and placed in the request; the plain password stays in the fragment field.
 */
package com.chat.fragments;

import android.text.TextUtils;
import android.view.View;

import com.norvinor.R;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.d.request.RegisterRequest;
import com.norvinor.d.request.ResetPasswordRequest;
import com.norvinor.util.CommonUtils;

class SubmitClickListener implements View.OnClickListener {
	final RegisterFragment fragment;

	SubmitClickListener(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// With no mobile argument nothing is sent and an invalid-mobile toast appears; the
		// progress dialog is shown only when a request actually goes out.
		if (!TextUtils.isEmpty(fragment.mobile)) {
			fragment.encryptedPassword = CommonUtils
					.md5Hex(fragment.password);
			fragment.activity
					.showProgress(R.string.please_wait, R.string.sending);
			if (fragment.isRegister) {
				HttpRequestSender.send(new RegisterRequest(null, null,
						fragment.code, fragment.encryptedPassword,
						fragment.mobile, fragment.name, fragment.gender));
			} else {
				// A reset request carries the same fields except gender.
				HttpRequestSender.send(new ResetPasswordRequest(null, null,
						fragment.code, fragment.encryptedPassword,
						fragment.mobile, fragment.name));
			}
		} else {
			fragment.activity.showToast(R.string.invalid_mobile);
		}
	}
}
