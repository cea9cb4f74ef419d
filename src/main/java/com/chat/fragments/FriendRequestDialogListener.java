/*
 * Positive button of the friend request dialog on FriendInfoFragment.
 */
package com.chat.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import com.norvinor.R;
import com.norvinor.d.tcp.AddFriendPacket;
import com.norvinor.net.MessageSender;

/**
 * Sends the friend request with the text typed into the dialog; FriendInfoHandler ends the
 * progress when the server answers.
 */
class FriendRequestDialogListener implements DialogInterface.OnClickListener {
    final FriendInfoFragment owner;
    private final EditText textEdit;

    FriendRequestDialogListener(FriendInfoFragment owner, EditText textEdit) {
        this.owner = owner;
        this.textEdit = textEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The fragment is the progress owner, so FriendInfoHandler's dismissProgress(owner) is
        // what ends it.
        owner.activity.showProgressForOwner(owner, R.string.add_friend, R.string.please_wait);
        // The text is sent as it stands when the button is pressed, including edits or an empty
        // field.
        MessageSender.send(new AddFriendPacket(owner.activity.getSessionUser(), owner.identifier,
                textEdit.getText().toString()));
    }
}
