/*
 * Confirms sharing text. It builds the text messages for the chosen target from the caption and
 * the shared text, and sends them at once through runShareTasks, with none of the upload step that
 * image and file sharing use.
 */
package com.chat.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import com.norvinor.d.tcp.MessageType;

class TextShareDialogListener implements DialogInterface.OnClickListener {

    final ShareFragment owner;

    private final String text;

    private final EditText caption;

    private final String identifier;

    TextShareDialogListener(ShareFragment owner,
                            EditText caption, String identifier, String text) {
        this.owner = owner;
        this.caption = caption;
        this.identifier = identifier;
        this.text = text;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.runShareTasks(this.owner.buildShareTasks(this.caption, this.identifier, MessageType.TEXT, this.text));
    }
}
