package com.chat.fragments;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import com.norvinor.helpers.ImageUtil;
import com.norvinor.net.DbRequestSender;
import com.norvinor.d.request.UploadImageRequest;
import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.d.tcp.MessageType;

import java.util.ArrayList;

/**
 * Confirms an image share. It resizes the image, builds the messages for the chosen targets and
 * uploads them, with progress reported to the fragment.
 */
class ImageShareDialogListener implements DialogInterface.OnClickListener {

    final ShareFragment owner;

    private final EditText textField;

    private final String title;

    private final Uri uri;

    ImageShareDialogListener(ShareFragment paramShareFragment, Uri paramUri, EditText paramEditText, String paramString) {
        this.owner = paramShareFragment;
        this.uri = paramUri;
        this.textField = paramEditText;
        this.title = paramString;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        byte[] arrayOfByte = ImageUtil.resizeImageData(this.owner.activity, this.uri, 1280, 1280, 102400);
        // TextUtils.isEmpty(null) is true, so the extra text passed for an image share is always
        // the empty string.
        String str = TextUtils.isEmpty((String) null) ? "" : null;
        ArrayList<ChatMessage> localArrayList = this.owner.buildShareTasks(this.textField, this.title, MessageType.IMAGE, str);
        UploadImageRequest uploadImageRequest = new UploadImageRequest(this.owner.activity.getAppToken(), this.owner.activity.getAppVersion(), arrayOfByte, localArrayList, new UploadProgressListener(this.owner));
        // The upload dialog opens before the request goes out, so progress callbacks can find a
        // bar to update.
        this.owner.showUploadDialog2();
        DbRequestSender.send(uploadImageRequest);
    }
}
