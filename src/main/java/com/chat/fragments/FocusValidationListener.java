/*
 * When the username field loses focus holding a locally valid value, asks the server to check that
 * name and shows a pending state. The field stays disabled and the spinner visible until
 * RegisterResponseHandler, or RegisterFragment.onResume after a reply, re-enables it.
 */
package com.chat.fragments;

import android.view.View;
import android.widget.TextView;

import com.norvinor.R;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.d.request.CheckUserRequest;

class FocusValidationListener implements View.OnFocusChangeListener {
	final RegisterFragment fragment;
	private final View rootView;

	FocusValidationListener(RegisterFragment fragment, View rootView) {
		this.fragment = fragment;
		this.rootView = rootView;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus does nothing, and a value that failed the local check sends no request.
		if (!hasFocus) {
			if (fragment.codeValid) {
				HttpRequestSender.send(new CheckUserRequest(null, null,
						fragment.code));
				rootView.findViewById(R.id.id_progress_code).setVisibility(
						View.VISIBLE);
				((TextView) fragment.getView().findViewById(R.id.id_error_code))
						.setTextColor(fragment.getResources().getColor(
								R.color.color_green));
				((TextView) fragment.getView().findViewById(R.id.id_error_code))
						.setText(fragment.getString(R.string.check_code));
				rootView.findViewById(R.id.text_code).setEnabled(false);
			}
		}
	}
}
