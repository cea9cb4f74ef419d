package com.chat.fragments;

import com.norvinor.MainThreadMessageHandler;
import com.norvinor.R;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.d.response.ShareInfoResponse;

class AliasUpdateHandler extends MainThreadMessageHandler {
    final AliasEditFragment owner;

    AliasUpdateHandler(AliasEditFragment paramAliasEditFragment) {
        this.owner = paramAliasEditFragment;
    }

    /**
     * Hides the progress for every ShareInfoResponse. On success it leaves the screen; otherwise
     * it shows a connection error and stays, so the user can retry.
     */
    protected void handleMessage(ServerMessage paramServerMessage) {
        if ((paramServerMessage instanceof ShareInfoResponse)) {
            ShareInfoResponse localShareInfoResponse = (ShareInfoResponse) paramServerMessage;
            this.owner.activity.hideProgress();
            if (localShareInfoResponse.isSuccess()) {
                this.owner.activity.popBackStack2();
                return;
            }
            this.owner.activity.showToast(R.string.error_connecting);
        }
    }
}
