package com.chat.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import com.norvinor.d.tcp.MessageType;

/**
 * Confirms a plain text share. There is no upload step; the built messages are sent at once
 * through runShareTasks.
 */
class TextShareDialogListener implements DialogInterface.OnClickListener {

    final ShareFragment owner;

    private final String text;

    private final EditText textField;

    private final String title;

    TextShareDialogListener(ShareFragment paramShareFragment,
                            EditText paramEditText, String paramString1, String paramString2) {
        this.owner = paramShareFragment;
        this.textField = paramEditText;
        this.title = paramString1;
        this.text = paramString2;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.runShareTasks(this.owner.buildShareTasks(this.textField, this.title, MessageType.TEXT, this.text));
    }
}
