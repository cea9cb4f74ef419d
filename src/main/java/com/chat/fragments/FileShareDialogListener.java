/*
 * Confirms sharing a file. On the dialog button it builds the chat messages for the chosen target
 * from the caption and the file name. It wraps them with the file bytes in an UploadShareRequest
 * that reports progress to an UploadProgressListener, shows the upload dialog and sends the
 * request.
 */
package com.chat.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import com.norvinor.net.HttpRequestSender;
import com.norvinor.d.request.UploadShareRequest;
import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.d.tcp.MessageType;

import java.util.ArrayList;

class FileShareDialogListener implements DialogInterface.OnClickListener {

    final ShareFragment owner;

    private final byte[] data;

    /**
     * Read only when the button is clicked, so text added to the buffer after construction is
     * included.
     */
    private final StringBuffer fileNameBuffer;

    private final EditText caption;

    private final String identifier;

    FileShareDialogListener(ShareFragment owner,
                            EditText caption, String identifier,
                            StringBuffer fileNameBuffer, byte[] data) {
        this.owner = owner;
        this.caption = caption;
        this.identifier = identifier;
        this.fileNameBuffer = fileNameBuffer;
        this.data = data;
    }

    public void onClick(DialogInterface dialog, int which) {
        ArrayList<ChatMessage> messages = this.owner.buildShareTasks(this.caption, this.identifier, MessageType.FILE, this.fileNameBuffer.toString());
        UploadShareRequest uploadShareRequest = new UploadShareRequest(this.owner.activity.getSessionUser(), this.owner.activity.getSessionToken(), this.data, messages, new UploadProgressListener(this.owner));
        this.owner.showUploadDialog2();
        HttpRequestSender.send(uploadShareRequest);
    }
}
