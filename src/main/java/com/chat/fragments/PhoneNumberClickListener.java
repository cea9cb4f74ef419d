/*
 * Submits the phone number only when both the calling code field and the number field are
 * non-empty.
 */
package com.chat.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvinor.R;

class PhoneNumberClickListener implements View.OnClickListener {
	final CountryCodeFragment fragment;
	private final View rootView;
	private final EditText countryInput;

	PhoneNumberClickListener(CountryCodeFragment fragment, View rootView,
			EditText countryInput) {
		this.fragment = fragment;
		this.rootView = rootView;
		this.countryInput = countryInput;
	}

	@Override
	public void onClick(View v) {
		EditText phoneNumber = (EditText) rootView
				.findViewById(R.id.text_phonenumber);
		if (phoneNumber.getText() != null
				&& countryInput.getText() != null
				&& !TextUtils.isEmpty(phoneNumber.getText().toString())
				&& !TextUtils.isEmpty(countryInput.getText().toString())) {
			// The stored number is the code text followed directly by the number, with no
			// separator: code "1" and number "5550100" give "15550100". An empty field makes the
			// click do nothing and shows no message.
			fragment.phoneNumber = countryInput.getText().toString()
					+ phoneNumber.getText().toString();
			fragment.submitNumber();
		}
	}
}
