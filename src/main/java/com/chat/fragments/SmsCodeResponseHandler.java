/*
 * Handles server replies in the SMS verification flow for a CountryCodeFragment owner. A
 * StatusResponse decides whether to request a code: SmsCodeRequest when registering,
 * SmsCodeWithUsernameRequest otherwise. NoResultResponse and NoResultAltResponse report the send
 * result. On success, each replaces the current screen with the registration fragment, passing
 * true for the first and false for the second. Failures hide the progress indicator and show an
 * error dialog.
 */
package com.chat.fragments;

import android.app.AlertDialog;

import com.norvinor.MainThreadMessageHandler;
import com.norvinor.R;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.protocol.ServerErrorCode;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.d.request.SmsCodeRequest;
import com.norvinor.d.request.SmsCodeWithUsernameRequest;
import com.norvinor.d.response.NoResultAltResponse;
import com.norvinor.d.response.NoResultResponse;
import com.norvinor.d.response.StatusResponse;
import com.norvinor.util.Logger;

class SmsCodeResponseHandler extends MainThreadMessageHandler {
    final CountryCodeFragment owner;

    SmsCodeResponseHandler(CountryCodeFragment owner){
        this.owner = owner;
    }

    @Override
    protected void handleMessage(ServerMessage resp) {
        if(resp instanceof StatusResponse) {
            StatusResponse statusResp = (StatusResponse) resp;
            if(statusResp.isSuccess()) {
                boolean enabled = statusResp.isEnabled();
                // the status is inverted when registering
                if(owner.isRegister) {
                    if (enabled) enabled = false;
                    else enabled = true;
                }
                if(enabled) { // trigger db request
                    // Progress is not hidden here. The NoResult branches below hide it when their
                    // replies arrive.
                    HttpRequestSender.send(owner.isRegister ? new SmsCodeRequest(null, null, owner.phoneNumber) :
                            new SmsCodeWithUsernameRequest(null, null, owner.phoneNumber));

                }else{
                    // When registering, a disabled result is final. Otherwise the user is offered
                    // a resend, handled by ResendSmsClickListener, or a cancel through
                    // CancelSmsClickListener, which hides the progress.
                    if(owner.isRegister) {
                        owner.activity.hideProgress();
                        new AlertDialog.Builder(owner.activity).setTitle(R.string.general_error)
                            .setMessage(R.string.scode_aderror)
                            .setPositiveButton(R.string.generic_ok, null)
                            .show();
                    }else{
                        // The progress indicator stays visible while this prompt is open, and the
                        // chosen button's listener decides what happens next.
                        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
                        builder.setMessage(R.string.scode_resendmsg);
                        builder.setTitle(R.string.general_error);
                        builder.setCancelable(true);
                        builder.setPositiveButton(R.string.generic_yes, new ResendSmsClickListener(this));
                        builder.setNegativeButton(R.string.generic_no, new CancelSmsClickListener(this));
                        builder.create().show();
                    }
                }
            }else{
                // The status request itself failed, so the flow stops with a generic error.
                owner.activity.hideProgress();
                new AlertDialog.Builder(owner.activity).setTitle(R.string.general_error)
                    .setMessage(R.string.generic_failed)
                    .setPositiveButton(R.string.generic_ok, null)
                    .show();
            }

        }else if(resp instanceof NoResultResponse) {
            NoResultResponse resultResp = (NoResultResponse) resp;
            owner.activity.hideProgress();
            if(resultResp.isSuccess()) {
                Logger.warn("SMSCodeFragment", "SMSCodeRespMessage returns ok");
                owner.activity.showToast(R.string.scode_ok);
                // The current screen is popped before the registration fragment is put in its
                // place. The true flag marks the registering path.
                RegisterFragment fragment = owner.activity.getMobileFragment(owner.phoneNumber,true);
                owner.activity.popBackStack();
                owner.activity.putFragment(fragment);
            }else{
                owner.activity.hideProgress();
                int errorMsgRes = R.string.generic_failed;
                // Only INVALID_MOBILE gets its own message. Every other code falls back to the
                // generic failure text.
                if(resultResp.getCode().equals(ServerErrorCode.INVALID_MOBILE)) errorMsgRes = R.string.generic_invalid_mobile;
                new AlertDialog.Builder(owner.activity).setTitle(R.string.general_error)
                    .setMessage(errorMsgRes)
                    .setPositiveButton(R.string.generic_ok, null)
                    .show();
            }

        }else if(resp instanceof NoResultAltResponse) {
            NoResultAltResponse resultResp = (NoResultAltResponse) resp;
            owner.activity.hideProgress();
            if(resultResp.isSuccess()) {
                Logger.warn("SMSCodeFragment", "SMSCodeWithUsernameRespMessage returns ok");
                owner.activity.showToast(R.string.scode_ok);
                // Same as the NoResultResponse path, except that false is passed instead of true.
                RegisterFragment fragment = owner.activity.getMobileFragment(owner.phoneNumber,false);
                owner.activity.popBackStack();
                owner.activity.putFragment(fragment);
            }else{
                owner.activity.hideProgress();
                new AlertDialog.Builder(owner.activity).setTitle(R.string.general_error)
                    .setMessage(R.string.generic_failed)
                    .setPositiveButton(R.string.generic_ok, null)
                    .show();
            }
        }

    }
}
