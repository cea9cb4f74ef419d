/*
 * Negative-button handler for the resend-code prompt that SmsCodeResponseHandler shows. It closes
 * the dialog and hides the owning activity's progress indicator.
 */
package com.chat.fragments;

import android.content.DialogInterface;

class CancelSmsClickListener implements DialogInterface.OnClickListener {
    final SmsCodeResponseHandler handler;
    CancelSmsClickListener(SmsCodeResponseHandler smsCodeClickListen){
        this.handler = smsCodeClickListen;
    }
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        handler.owner.activity.hideProgress();
    }
}
