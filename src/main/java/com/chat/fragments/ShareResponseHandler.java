/*
 * Handles the share screen's server replies on the main thread. Creating a group takes two steps.
 * A successful GroupDetailResponse sends a GroupChatAddExtRequest that adds the pending
 * identifiers to the group. A successful GroupChatAddExtResponse closes the progress and offers
 * the share choice, and a failure at either step shows an error. For image and file uploads, the
 * reply closes the upload dialog, gives the first message the returned url and stores the returned
 * data locally. If storing succeeds, the messages are sent through runShareTasks.
 */
package com.chat.fragments;

import android.os.Environment;

import com.norvinor.MainThreadMessageHandler;
import com.norvinor.R;
import com.norvinor.database.MediaType;
import com.norvinor.net.MessageSender;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.d.response.ShareResultResponse;
import com.norvinor.d.response.GroupDetailResponse;
import com.norvinor.d.response.ResultResponse;
import com.norvinor.d.response.ImageResultResponse;
import com.norvinor.d.tcp.GroupChatAddExtRequest;
import com.norvinor.d.tcp.GroupChatAddExtResponse;
import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;

class ShareResponseHandler extends MainThreadMessageHandler {
    final ShareFragment owner;

    ShareResponseHandler(ShareFragment owner) {
        this.owner = owner;
    }

    protected void handleMessage(ServerMessage msg) {
        if ((msg instanceof GroupDetailResponse)) {
            GroupDetailResponse groupDetailResponse = (GroupDetailResponse) msg;
            // Group replies are acted on only while a group request is pending. A null or empty
            // list means none is, so stray replies are ignored.
            if (owner.pendingIdentifiers != null && owner.pendingIdentifiers.size() > 0) {
                if (groupDetailResponse.isSuccess()) {
                    MessageSender.send(new GroupChatAddExtRequest(owner.activity
                            .getSessionUser(), owner.pendingIdentifiers,
                            groupDetailResponse.getGroupId()));
                } else {
                    owner.activity.showToast(R.string.group_name_failed);
                    owner.activity.dismissProgress(owner);
                    // Cleared so that later group replies are ignored until a new request sets the
                    // list again.
                    owner.pendingIdentifiers = null;
                }
            }
        } else if ((msg instanceof GroupChatAddExtResponse)) {
            GroupChatAddExtResponse groupChatAddExtResponse = (GroupChatAddExtResponse) msg;
            if (owner.pendingIdentifiers != null && owner.pendingIdentifiers.size() > 0) {
                if (groupChatAddExtResponse
                        .isSuccess()) {
                    owner.activity.dismissProgress(owner);
                    owner.showShareChoice(groupChatAddExtResponse
                            .getGroupId());
                    owner.pendingIdentifiers = null;
                } else {
                    owner.activity.showToast(R.string.group_name_failed);
                    owner.activity.dismissProgress(owner);
                    owner.pendingIdentifiers = null;
                }
            }
        } else if ((msg instanceof ImageResultResponse)) {
            ResultResponse resultResponse = (ResultResponse) msg;
            // A null dialog means the upload screen was already closed, for example by
            // ExitDialogListener, so the reply is dropped.
            if (this.owner.progressDialog != null) {
                this.owner.progressDialog.dismiss();
                this.owner.progressDialog = null;
                this.owner.progressBar = null;
                // A failed reply, or a payload that is not a list, shows an upload error.
                if (resultResponse.isOk() && (resultResponse.getPayload() instanceof ArrayList)) {
                    ArrayList<ChatMessage> messages = (ArrayList<ChatMessage>)resultResponse.getPayload();
                    messages.get(0).setUrl(resultResponse.getUrl());
                    // The storage key is user$to$id of the first message, the same form
                    // ShareSendListener uses for image URLs.
                    String storageKey = owner.activity.getSessionUser() + '$' + messages.get(0).getTo() + '$' + messages.get(0).getId();
                    // If saving fails, nothing is sent and no message is shown, even though the
                    // upload dialog is already closed.
                    if (MediaType.image.saveData(storageKey, resultResponse.getData(), owner.activity)) {
                        owner.runShareTasks(messages);
                    }
                } else {
                    owner.activity.showToast(R.string.upload_failed);
                    owner.activity.dismissProgress(owner);
                }
            }
        } else if ((msg instanceof ShareResultResponse)) {
            ResultResponse resultResponse = (ResultResponse) msg;
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
                owner.progressDialog = null;
                owner.progressBar = null;
                if ((resultResponse.isOk()) && ((resultResponse.getPayload() instanceof ArrayList))) {
                    ArrayList audioMessages = (ArrayList<ChatMessage>)resultResponse.getPayload();
                    ((ChatMessage) audioMessages.get(0)).setUrl(resultResponse.getUrl());
                    String fileName = ((ChatMessage) audioMessages.get(0)).getBody();
                    // The body is read as a prefix, a comma and the file name, so 12,report.pdf
                    // keeps report.pdf. With no comma, indexOf gives -1 and the whole body is
                    // kept.
                    fileName = fileName.substring(fileName.indexOf(',') + 1);
                    // The file is written to DIALOGExport under external storage, in a folder
                    // named after the first message's recipient, for example
                    // /DIALOGExport/g7/report.pdf.
                    StringBuffer exportPath = new StringBuffer()
                            .append(Environment.getExternalStorageDirectory())
                            .append("/DIALOGExport/")
                            .append(((ChatMessage) audioMessages.get(0)).getTo())
                            .append('/').append(fileName);
                    // As with images, the messages are sent only if the local copy is written.
                    if (CommonUtils.writeFile(new File(exportPath.toString()), resultResponse.getData())) {
                        owner.runShareTasks(audioMessages);
                    }
                } else {
                    owner.activity.showToast(R.string.upload_failed);
                    owner.activity.dismissProgress(owner);
                }
            }

        }
    }
}
