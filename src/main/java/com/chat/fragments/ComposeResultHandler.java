package com.chat.fragments;

import com.norvinor.MainThreadMessageHandler;
import com.norvinor.R;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.d.response.FeedbackResponse;

/**
 * Receives server messages for the feedback composer and reacts only to FeedbackResponse; every
 * other message type falls through untouched. It hides the progress that SendMessageClickListener
 * showed, then either pops the composer or shows a failure toast.
 */
class ComposeResultHandler extends MainThreadMessageHandler {
    final MessageComposeFragment fragment;

    ComposeResultHandler(final MessageComposeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Handles the FeedbackResponse. Success pops the composer. Failure keeps
     * the text so the user can send again.
     */
    protected void handleMessage(ServerMessage message) {
        if ((message instanceof FeedbackResponse)) {
            FeedbackResponse resp = (FeedbackResponse) message;
            // Progress is hidden before the branch, so both a success and a failure close it.
            this.fragment.activity.hideProgress();

            if (resp.isSuccess()) {
                this.fragment.activity.showToast(R.string.message_sent_success);
                this.fragment.activity.popBackStack();
            } else {
                this.fragment.activity.showToast(R.string.error_feedback_fail);
            }
        }
    }
}
