/*
 * Form for creating an account or resetting a password, switched by the "isRegister" argument.
 * Registration shows the username and gender inputs; reset hides them and treats them as valid.
 * Each input feeds a validator (validateCode, validateFields, onGenderChanged) that sets its
 * *Valid flags, writes a colored hint under the field and ends in updateSubmitButton. The listener
 * classes in this package read and write its package-private fields directly.
 * RegisterResponseHandler updates the form from server replies while registered between onResume
 * and onPause.
 */
package com.chat.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvinor.R;
import com.norvinor.ServerMessageBus;
import com.norvinor.activities.MainActivity;
import com.norvinor.d.response.SessionResponse;
import com.norvinor.d.response.TokenLoginResponse;
import com.norvinor.d.response.UserStatusResponse;
import com.norvinor.util.CommonUtils;

public class RegisterFragment extends Fragment {
	MainActivity activity;
	String password;
	String gender;
	String code;
	String mobile;
	String name;
	String encryptedPassword;
	/**
	 * Result of the server username check: -1 means no answer for the current text, 0 means
	 * rejected, 1 means accepted. validateCode resets it on every edit.
	 */
	int checkResult = -1;
	private String confirmPassword;
	boolean isRegister;// true is register, false is reset password
	/**
	 * True only between onResume and onPause; RegisterResponseHandler checks it before changing
	 * the username hint.
	 */
	boolean active;
	private boolean passwordValid;
	private boolean confirmValid;
	private boolean nameValid;
	boolean codeValid;
	private boolean genderValid;
	private RadioGroup genderGroup;
	private EditText codeInput;
	private TextView codeError;
	private TextView genderLabel;
	/**
	 * One handler instance serves all three bus registrations, so onPause removes the same object.
	 */
	private final RegisterResponseHandler responseHandler = new RegisterResponseHandler(
			this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_register, container,
				false);
		FieldWatcher watcher = new FieldWatcher(this);
		genderGroup = (RadioGroup) view.findViewById(R.id.gender);
		// Cleared before the listener is attached, so no change callback fires here and, in
		// registration mode, genderValid stays false until a button is picked.
		genderGroup.clearCheck();
		genderGroup.setOnCheckedChangeListener(new RadioListener(this));
		codeInput = (EditText) view.findViewById(R.id.text_code);
		codeError = (TextView) view.findViewById(R.id.id_error_code);
		genderLabel = (TextView) view.findViewById(R.id.id_radio_lable);
		codeInput.addTextChangedListener(new ValidationWatcher(this));
		// Text changes run the immediate local check; losing focus then starts the server check
		// through FocusValidationListener.
		codeInput.setOnFocusChangeListener(new FocusValidationListener(this,
				view));
		((EditText) view.findViewById(R.id.text_password))
				.addTextChangedListener(watcher);
		((EditText) view.findViewById(R.id.text_retypepassword))
				.addTextChangedListener(watcher);
		((EditText) view.findViewById(R.id.text_name))
				.addTextChangedListener(watcher);
		view.findViewById(R.id.btn_submit)
				.setOnClickListener(new SubmitClickListener(this));
		return view;
	}

	/**
	 * Submit is enabled only when all five flags are true; any one false disables it. checkResult
	 * is not read here.
	 */
	final void updateSubmitButton() {
		if (!passwordValid || !codeValid || !nameValid || !confirmValid
				|| !genderValid) {
			getView().findViewById(R.id.btn_submit).setEnabled(false);
		} else {
			getView().findViewById(R.id.btn_submit).setEnabled(true);
		}
	}

	/**
	 * In reset mode the username is unused, so it counts as valid at once. Otherwise the text goes
	 * through ordered checks, each stopping at the first failure with its own message: non-empty,
	 * CommonUtils.startsWithLowerLetter, CommonUtils.isValidUsername, then
	 * CommonUtils.isLengthBetween6And20.
	 */
	final void validateCode() {
		if (!isRegister) {
			codeValid = true;
			return;
		}
		// Disabled first so submit stays off while the code is rechecked; updateSubmitButton at
		// the end sets the final state.
		getView().findViewById(R.id.btn_submit).setEnabled(false);
		code = ((EditText) getView().findViewById(R.id.text_code)).getText()
				.toString();
		codeValid = !TextUtils.isEmpty(code);
		// Any edit voids an earlier server answer, so a reply for old text is never reused.
		checkResult = -1;
		((TextView) getView().findViewById(R.id.id_error_code))
				.setGravity(Gravity.LEFT);
		if (!codeValid) {
			((TextView) getView().findViewById(R.id.id_error_code))
					.setTextColor(getResources().getColor(R.color.color_red));
			((TextView) getView().findViewById(R.id.id_error_code))
					.setText(getString(R.string.required_info_code));
		} else {
			codeValid = CommonUtils.startsWithLowerLetter(code);
			if (!codeValid) {
				((TextView) getView().findViewById(R.id.id_error_code))
						.setTextColor(getResources().getColor(
								R.color.color_scarlet));
				((TextView) getView().findViewById(R.id.id_error_code))
						.setText(getString(R.string.wrong_info_code));
			} else {
				codeValid = CommonUtils.isValidUsername(code);
				if (!codeValid) {
					((TextView) getView().findViewById(R.id.id_error_code))
							.setTextColor(getResources().getColor(
									R.color.color_scarlet));
					((TextView) getView().findViewById(R.id.id_error_code))
							.setText(getString(R.string.wrong_info_code2));
				} else {
					codeValid = CommonUtils.isLengthBetween6And20(code);
					if (!codeValid) {
						((TextView) getView().findViewById(R.id.id_error_code))
								.setTextColor(getResources().getColor(
										R.color.color_scarlet));
						((TextView) getView().findViewById(R.id.id_error_code))
								.setText(getString(R.string.wrong_info_code3));
					} else {
						((TextView) getView().findViewById(R.id.id_error_code))
								.setTextColor(getResources().getColor(
										R.color.color_green));
						((TextView) getView().findViewById(R.id.id_error_code))
								.setGravity(Gravity.RIGHT);
						((TextView) getView().findViewById(R.id.id_error_code))
								.setText(getString(R.string.ok));
					}
				}
			}
		}
		updateSubmitButton();
	}

	/**
	 * Woman maps to "0" and man to "1"; these strings are what RegisterRequest receives. With no
	 * button checked, gender keeps its old value but genderValid becomes false.
	 */
	final void onGenderChanged() {
		if (isRegister) {
			if (genderGroup.getCheckedRadioButtonId() == R.id.gender_woman) {
				gender = "0";
				genderValid = true;
			} else if (genderGroup.getCheckedRadioButtonId() == R.id.gender_man) {
				gender = "1";
				genderValid = true;
			} else {
				genderValid = false;
			}
		} else {
			genderValid = true;
		}
		updateSubmitButton();
	}

	/**
	 * Does nothing when the view is gone. The password is checked first with the same rules as the
	 * username body (non-empty, isValidUsername, isLengthBetween6And20). The confirm field is
	 * compared only once the password passes all of them. The name only has to be non-empty.
	 */
	final void validateFields() {
		if (getView() != null) {
			getView().findViewById(R.id.btn_submit).setEnabled(false);
			EditText nameText = ((EditText) getView().findViewById(
					R.id.text_name));
			EditText confirmText = ((EditText) getView().findViewById(
					R.id.text_retypepassword));
			EditText pwdText = ((EditText) getView().findViewById(
					R.id.text_password));
			name = nameText.getText().toString();
			password = pwdText.getText().toString();
			confirmPassword = confirmText.getText().toString();
			passwordValid = !TextUtils.isEmpty(password);
			// If the password fails, confirmValid keeps this non-empty result and its hint is not
			// refreshed, but submit stays disabled because passwordValid is false.
			confirmValid = !TextUtils.isEmpty(confirmPassword);
			((TextView) getView().findViewById(R.id.id_error_password))
					.setGravity(Gravity.LEFT);
			((TextView) getView().findViewById(R.id.id_error_retypepassword))
					.setGravity(Gravity.LEFT);
			if (!passwordValid) {
				((TextView) getView().findViewById(R.id.id_error_password))
						.setTextColor(getResources().getColor(
								R.color.color_red));
				((TextView) getView().findViewById(R.id.id_error_password))
						.setText(getString(R.string.required_info_pwd));
			} else {
				passwordValid = CommonUtils.isValidUsername(password);
				if (!passwordValid) {
					((TextView) getView().findViewById(R.id.id_error_password))
							.setTextColor(getResources().getColor(
									R.color.color_scarlet));
					((TextView) getView().findViewById(R.id.id_error_password))
							.setText(getString(R.string.wrong_info_code2));
				} else {
					passwordValid = CommonUtils
							.isLengthBetween6And20(password);
					if (!passwordValid) {
						((TextView) getView().findViewById(
								R.id.id_error_password))
								.setTextColor(getResources().getColor(
										R.color.color_scarlet));
						((TextView) getView().findViewById(
								R.id.id_error_password))
								.setText(getString(R.string.wrong_info_code3));
					} else {
						((TextView) getView().findViewById(
								R.id.id_error_password))
								.setTextColor(getResources().getColor(
										R.color.Black));
						((TextView) getView().findViewById(
								R.id.id_error_password))
								.setText(getString(R.string.ok));
						((TextView) getView().findViewById(
								R.id.id_error_password))
								.setGravity(Gravity.RIGHT);
						if (!confirmValid) {
							((TextView) getView().findViewById(
									R.id.id_error_retypepassword))
									.setTextColor(getResources().getColor(
											R.color.color_red));
							((TextView) getView().findViewById(
									R.id.id_error_retypepassword))
									.setText(getString(R.string.required_info_pwd2));
						} else {
							// Exact, case-sensitive comparison: "abc123" against "Abc123" fails.
							confirmValid = password.equals(confirmPassword);
							if (!confirmValid) {
								((TextView) getView().findViewById(
										R.id.id_error_retypepassword))
										.setTextColor(getResources().getColor(
												R.color.color_scarlet));
								((TextView) getView().findViewById(
										R.id.id_error_retypepassword))
										.setText(getString(R.string.wrong_info_pwd));
							} else {
								((TextView) getView().findViewById(
										R.id.id_error_retypepassword))
										.setTextColor(getResources().getColor(
												R.color.Black));
								((TextView) getView().findViewById(
										R.id.id_error_retypepassword))
										.setText(getString(R.string.ok));
								((TextView) getView().findViewById(
										R.id.id_error_retypepassword))
										.setGravity(Gravity.RIGHT);
							}
						}
					}
				}
			}
			// Evaluated apart from the password branch, so the name hint is refreshed on every
			// call.
			nameValid = !TextUtils.isEmpty(name);
			if (!nameValid) {
				((TextView) getView().findViewById(R.id.id_error_name))
						.setTextColor(getResources()
								.getColor(R.color.color_red));
				((TextView) getView().findViewById(R.id.id_error_name))
						.setText(getString(R.string.required_info_name));
				((TextView) getView().findViewById(R.id.id_error_name))
						.setGravity(Gravity.LEFT);
			} else {
				((TextView) getView().findViewById(R.id.id_error_name))
						.setTextColor(getResources().getColor(R.color.Black));
				((TextView) getView().findViewById(R.id.id_error_name))
						.setText(getString(R.string.ok));
				((TextView) getView().findViewById(R.id.id_error_name))
						.setGravity(Gravity.RIGHT);
			}
			updateSubmitButton();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Arguments are read on each resume; SubmitClickListener sends nothing unless mobile is
		// non-empty.
		this.mobile = getArguments().getString("mobile");
		isRegister = getArguments().getBoolean("isRegister");
		activity.setActionIcon(0);
		activity.setButtonRes(0);
		active = true;
		if (isRegister) {
			activity.setTitleRes(R.string.action_register);
			codeInput.setVisibility(View.VISIBLE);
			codeError.setVisibility(View.VISIBLE);
			genderLabel.setVisibility(View.VISIBLE);
			genderGroup.setVisibility(View.VISIBLE);
		} else {
			activity.setTitleRes(R.string.action_reset_pwd);
			codeInput.setVisibility(View.GONE);
			codeError.setVisibility(View.GONE);
			genderLabel.setVisibility(View.GONE);
			genderGroup.setVisibility(View.GONE);
			// The hidden fields cannot be filled, so their flags are forced true and
			// updateSubmitButton can enable submit on password and name alone.
			codeValid = true;
			genderValid = true;
		}
		// Once a reply has been recorded, this hides the spinner shown by FocusValidationListener
		// and makes the username field usable again.
		if (checkResult >= 0) {
			getView().findViewById(R.id.id_progress_code).setVisibility(
					View.GONE);
			getView().findViewById(R.id.text_code).setEnabled(true);
		}
		ServerMessageBus.getInstance().addListener(TokenLoginResponse.class,
				responseHandler);
		ServerMessageBus.getInstance().addListener(SessionResponse.class,
				responseHandler);
		ServerMessageBus.getInstance().addListener(UserStatusResponse.class,
				responseHandler);
	}

	@Override
	public void onPause() {
		super.onPause();
		ServerMessageBus.getInstance().removeListener(TokenLoginResponse.class,
				responseHandler);
		ServerMessageBus.getInstance().removeListener(SessionResponse.class,
				responseHandler);
		ServerMessageBus.getInstance().removeListener(
				UserStatusResponse.class, responseHandler);
		// Cleared along with the unregistering, so RegisterResponseHandler skips the hint update
		// when the fragment is not resumed.
		active = false;
		((InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}
}
