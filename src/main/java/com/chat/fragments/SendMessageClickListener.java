package com.chat.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.norvinor.R;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.d.request.FeedbackRequest;

/**
 * Sends the composer text as a feedback request with the session credentials. It shows progress
 * that ComposeResultHandler hides when the reply arrives.
 */
class SendMessageClickListener implements View.OnClickListener {
    final MessageComposeFragment fragment;

    SendMessageClickListener(MessageComposeFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        // Only empty text is refused; whitespace-only text is still sent.
        if (fragment.messageInput.getText().toString().length() == 0) {
            return;
        }
        this.fragment.activity.showProgress(R.string.title_feedback,
            R.string.message_in_progress);

        // Version code 7 gives the prefix "7b_", so "hello" is sent as "7b_hello". If the lookup
        // fails, no prefix is added.
        String buildCode = "";
        try {
            PackageInfo pInfo = this.fragment.activity.getPackageManager().getPackageInfo(
                this.fragment.activity.getPackageName(), 0);
            buildCode = pInfo.versionCode + "b" + '_';
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        HttpRequestSender.send(
            new FeedbackRequest(
                this.fragment.activity.getSessionUser(),
                this.fragment.activity.getSessionToken(),
                this.fragment.activity.getSessionUser(),
                buildCode + this.fragment.messageInput.getText().toString()
            ));
    }
}
