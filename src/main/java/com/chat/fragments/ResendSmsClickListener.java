/*
 * Yes-button handler for the resend prompt. It closes the dialog and sends a fresh SmsCodeRequest
 * for the owner's phone number, with no user or token.
 */
package com.chat.fragments;

import android.content.DialogInterface;

import com.norvinor.net.HttpRequestSender;
import com.norvinor.d.request.SmsCodeRequest;

class ResendSmsClickListener implements DialogInterface.OnClickListener {
    final SmsCodeResponseHandler handler;
    ResendSmsClickListener(SmsCodeResponseHandler handler){
        this.handler = handler;
    }
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        HttpRequestSender.send(new SmsCodeRequest(null, null, handler.owner.phoneNumber));
    }
}
