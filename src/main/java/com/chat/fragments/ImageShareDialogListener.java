/*
 * Confirms sharing an image. It resizes the picture at the uri, builds the image messages for the
 * target with the caption, and sends them with the image bytes in an UploadImageRequest while the
 * upload dialog shows progress.
 */
package com.chat.fragments;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import com.norvinor.helpers.ImageUtil;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.d.request.UploadImageRequest;
import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.d.tcp.MessageType;

import java.util.ArrayList;

class ImageShareDialogListener implements DialogInterface.OnClickListener {

    final ShareFragment owner;

    private final EditText caption;

    private final String identifier;

    private final Uri uri;

    ImageShareDialogListener(ShareFragment owner, Uri uri, EditText caption, String identifier) {
        this.owner = owner;
        this.uri = uri;
        this.caption = caption;
        this.identifier = identifier;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Runs on the thread that delivers the dialog click, so the resize finishes before the
        // upload dialog appears.
        byte[] imageData = ImageUtil.resizeImageData(this.owner.activity, this.uri, 1280, 1280, 102400);
        // TextUtils.isEmpty(null) is true, so extraText is always the empty string.
        String extraText = TextUtils.isEmpty(null) ? "" : null;
        ArrayList<ChatMessage> messages = this.owner.buildShareTasks(this.caption, this.identifier, MessageType.IMAGE, extraText);
        UploadImageRequest uploadImageRequest = new UploadImageRequest(this.owner.activity.getSessionUser(), this.owner.activity.getSessionToken(), imageData, messages, new UploadProgressListener(this.owner));
        this.owner.showUploadDialog2();
        HttpRequestSender.send(uploadImageRequest);
    }
}
