/*
 * Completion callback for the chat deletion started by ConfirmDeleteListener. It only dismisses
 * the progress dialog that listener opened for the edit fragment.
 */
package com.chat.fragments;

import com.norvinor.database.ResultCallback;

class DeleteDoneCallback implements ResultCallback {
    final ConfirmDeleteListener confirmListener;

    DeleteDoneCallback(ConfirmDeleteListener confirmDeleteListener)
    {
        confirmListener = confirmDeleteListener;
    }

    @Override
    public void onResult(Object result) {
        confirmListener.owner.owner.activity.dismissProgress(confirmListener.owner.owner);
    }
}
