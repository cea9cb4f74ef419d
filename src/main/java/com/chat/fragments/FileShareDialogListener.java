package com.chat.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import com.norvinor.net.DbRequestSender;
import com.norvinor.d.request.UploadShareRequest;
import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.d.tcp.MessageType;

import java.util.ArrayList;

/**
 * Confirms a file share. The file name is the message text, the bytes were read before the dialog,
 * and progress goes to the fragment's dialog.
 */
class FileShareDialogListener implements DialogInterface.OnClickListener {

    final ShareFragment owner;

    private final byte[] data;

    private final StringBuffer fileNameBuffer;

    private final EditText textField;

    private final String title;

    FileShareDialogListener(ShareFragment paramShareFragment,
                            EditText paramEditText, String paramString,
                            StringBuffer paramStringBuffer, byte[] paramArrayOfByte) {
        this.owner = paramShareFragment;
        this.textField = paramEditText;
        this.title = paramString;
        this.fileNameBuffer = paramStringBuffer;
        this.data = paramArrayOfByte;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The file name is read from the buffer when the button is clicked, so changes made to it
        // after construction are included.
        ArrayList<ChatMessage> localArrayList = this.owner.buildShareTasks(this.textField, this.title, MessageType.FILE, this.fileNameBuffer.toString());
        UploadShareRequest uploadShareRequest = new UploadShareRequest(this.owner.activity.getAppToken(), this.owner.activity.getAppVersion(), this.data, localArrayList, new UploadProgressListener(this.owner));
        this.owner.showUploadDialog2();
        DbRequestSender.send(uploadShareRequest);
    }
}
