/*
 * Turns server replies into UI feedback for RegisterFragment. For TokenLoginResponse and
 * SessionResponse, success hides the progress dialog, shows a toast and pops the back stack, and
 * failure picks an alert by error code. UserStatusResponse answers the username check sent by
 * FocusValidationListener. It sets checkResult, updates the hint while the fragment is active, and
 * always re-enables the username field when a view exists.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norvinor.MainThreadMessageHandler;
import com.norvinor.R;
import com.norvinor.protocol.ServerErrorCode;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.d.response.SessionResponse;
import com.norvinor.d.response.TokenLoginResponse;
import com.norvinor.d.response.UserStatusResponse;
import com.norvinor.util.Logger;

class RegisterResponseHandler extends MainThreadMessageHandler {
	final RegisterFragment fragment;

	RegisterResponseHandler(RegisterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected void handleMessage(ServerMessage msg) {
		if (msg instanceof TokenLoginResponse) {
			TokenLoginResponse r = (TokenLoginResponse) msg;
			// Hidden for both outcomes, closing the dialog opened by SubmitClickListener.
			fragment.activity.hideProgress();
			if (r.isSuccess()) {
				Logger.warn("RegisterFragement",
						"RegisterRespMessage returns ok");
				fragment.activity.showToast(R.string.operation_success);
				fragment.activity.popBackStack();
			} else {
				// Error codes are compared in order. SMS_ERROR and MAX_SMS_TRY share one alert,
				// and any code not listed falls through to the generic negative result.
				if (r.getCode().equals(ServerErrorCode.REGISTER_USERNAME)) {
					new AlertDialog.Builder(fragment.activity)
							.setTitle(R.string.username_exist_title)
							.setMessage(R.string.username_exist)
							.setPositiveButton(R.string.ok, null).show();
				} else if (r.getCode().equals(ServerErrorCode.SMS_ERROR)
						|| r.getCode().equals(ServerErrorCode.MAX_SMS_TRY)) {
					new AlertDialog.Builder(fragment.activity)
							.setTitle(R.string.sms_error_title)
							.setMessage(R.string.sms_error_tip)
							.setPositiveButton(R.string.ok, null).show();
				} else if (r.getCode().equals(ServerErrorCode.REGISTER_MOBILE)) {
					new AlertDialog.Builder(fragment.activity)
							.setTitle(R.string.mobile_exist_title)
							.setMessage(R.string.mobile_exist)
							.setPositiveButton(R.string.ok, null).show();
				} else {
					new AlertDialog.Builder(fragment.activity)
							.setTitle(R.string.negative_result)
							.setMessage(R.string.negative_result_tips)
							.setPositiveButton(R.string.ok, null).show();
				}
			}
		} else if (msg instanceof SessionResponse) {
			SessionResponse r = (SessionResponse) msg;
			fragment.activity.hideProgress();
			if (r.isSuccess()) {
				Logger.warn("RegisterFragement",
						"PasswordResetRespMessage returns ok");
				fragment.activity.showToast(R.string.operation_success);
				fragment.activity.popBackStack();
			} else {
				// Same pattern as the branch above, with NOT_REGISTERED and INVALID_MOBILE in
				// place of the taken-name and taken-mobile codes; both reuse username_exist_title
				// as the title.
				if (r.getCode().equals(ServerErrorCode.NOT_REGISTERED)) {
					new AlertDialog.Builder(fragment.activity)
							.setTitle(R.string.username_exist_title)
							.setMessage(R.string.username_not_exist)
							.setPositiveButton(R.string.ok, null).show();
				} else if (r.getCode().equals(ServerErrorCode.SMS_ERROR)
						|| r.getCode().equals(ServerErrorCode.MAX_SMS_TRY)) {
					new AlertDialog.Builder(fragment.activity)
							.setTitle(R.string.sms_error_title)
							.setMessage(R.string.sms_error_tip)
							.setPositiveButton(R.string.ok, null).show();
				} else if (r.getCode().equals(ServerErrorCode.INVALID_MOBILE)) {
					new AlertDialog.Builder(fragment.activity)
							.setTitle(R.string.username_exist_title)
							.setMessage(R.string.mobile_not_exist)
							.setPositiveButton(R.string.ok, null).show();
				} else {
					new AlertDialog.Builder(fragment.activity)
							.setTitle(R.string.negative_result)
							.setMessage(R.string.negative_result_tips)
							.setPositiveButton(R.string.ok, null).show();
				}
			}
		} else if (msg instanceof UserStatusResponse) {
			UserStatusResponse r = (UserStatusResponse) msg;
			// A reply whose request value no longer equals the current code is ignored, so an
			// answer for text the user has since changed cannot mark the new text.
			if (r.isSuccess() && r.getRequestValue().equals(fragment.code)) {
				boolean enabled = r.isEnabled();
				if (fragment.isRegister) {
					// Inverted for registration. With isRegister true, an enabled result gives
					// checkResult 0 and the username_exist message, and a disabled one gives 1 and
					// OK. Reset uses the flag as it is.
					enabled = !enabled;
				}
				fragment.checkResult = enabled ? 1 : 0;
				// checkResult is stored even while paused so onResume can see that a reply
				// arrived; only the hint update waits on active.
				if (fragment.active) {
					if (fragment.checkResult > 0) {
						((TextView) fragment.getView().findViewById(
								R.id.id_error_code))
								.setTextColor(fragment.getResources().getColor(
										R.color.Black));
						((TextView) fragment.getView().findViewById(
								R.id.id_error_code)).setText(fragment
								.getString(R.string.ok));
						((TextView) fragment.getView().findViewById(
								R.id.id_error_code)).setGravity(Gravity.RIGHT);
						// Only the accepted case recomputes the button; a rejection leaves it to
						// the flags already set by validateCode.
						fragment.updateSubmitButton();
					} else if (fragment.checkResult == 0) {
						((TextView) fragment.getView().findViewById(
								R.id.id_error_code))
								.setTextColor(fragment.getResources().getColor(
										R.color.color_scarlet));
						((TextView) fragment.getView().findViewById(
								R.id.id_error_code))
								.setText(fragment
										.getString(fragment.isRegister ? R.string.username_exist
												: R.string.username_not_exist));
					}
				}
			} else if (fragment.getView() != null && !r.isSuccess()) {
				((TextView) fragment.getView().findViewById(R.id.id_error_code))
						.setTextColor(fragment.getResources().getColor(
								R.color.color_scarlet));
				((TextView) fragment.getView().findViewById(R.id.id_error_code))
						.setGravity(Gravity.LEFT);
				((TextView) fragment.getView().findViewById(R.id.id_error_code))
						.setText(fragment.getString(R.string.negative_result));
			}
			// Runs for every UserStatusResponse, stale ones included, undoing the disabled field
			// and spinner set when the check was sent.
			if (fragment.getView() != null) {
				fragment.getView().findViewById(R.id.id_progress_code)
						.setVisibility(View.GONE);
				fragment.getView().findViewById(R.id.text_code).setEnabled(true);
			}
		}
	}
}
