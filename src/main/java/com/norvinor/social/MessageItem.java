/*
 * Copies one row of a MessageCursor into fields and turns it into something to send. createContent
 * and createMessage split on the same test. Non-media types, and ANIMATION whose content starts
 * with "anim_index_", become a ChatMessage from createContent. IMAGE, other ANIMATION and VOICE
 * become an upload request from createMessage, which wraps a ChatMessage that points at the local
 * file. When CommonUtils.isAlphanumeric32 is true for the id, a GroupChatMessage is built;
 * otherwise a MessagePacket. showContent copies TEXT content or the IMAGE path to the clipboard.
 */
package com.norvinor.social;

import android.app.Activity;

import com.norvinor.activities.MainActivity;
import com.norvinor.d.request.UploadAudioRequest;
import com.norvinor.d.request.UploadFileRequest;
import com.norvinor.d.request.UploadImageRequest;
import com.norvinor.d.tcp.GroupChatMessage;
import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.d.tcp.MessagePacket;
import com.norvinor.d.tcp.MessageType;
import com.norvinor.database.MediaType;
import com.norvinor.util.CommonUtils;

public class MessageItem {
    final MessageCursor list;

    MessageType type;
    String content;
    String image;
    String messageId;
    String identifier;

    int state;
    int voiceDuration;
    int rowId;

    /**
     * Every field is read from the cursor's current row, so the caller must position the cursor
     * before constructing.
     */
    MessageItem(MessageCursor list) {
        this.list = list;
        type = list.getType();
        content = list.getBody();
        image = list.getUrl();
        messageId = list.getMessageId();
        identifier = list.getIdentifier();

        state = list.getSentState();
        // For voice messages, the duration is sent as the text.
        voiceDuration = list.getVoiceDuration();
        rowId = list.getId();
    }

    public boolean isActive() {
        return this.state == 1;
    }

    public ChatMessage createContent(MainActivity activity, String id) {
        ChatMessage message = null;
        MessageType type = this.type;

        // Content "anim_index_3" on an ANIMATION takes this branch. An ANIMATION whose content
        // lacks that prefix gets null here and is handled by createMessage instead.
        if (!type.isMedia() || (type.equals(MessageType.ANIMATION) && content.startsWith("anim_index_"))) {
            if (!CommonUtils.isAlphanumeric32(id)) {
                message = new MessagePacket(activity.getSessionUser(), id, type, content);
            } else {
                message = new GroupChatMessage(activity.getSessionUser(), id, type, content);
            }
            // The rebuilt message carries the row's stored messageId.
            message.setId(messageId);
        }

        return message; // 返回消息正文
    }

    /**
     * Returns null exactly where createContent builds a message, and also when image or voice data
     * can't be read.
     */
    public UploadFileRequest createMessage(MainActivity activity, String id) {
        UploadFileRequest msg = null;
        MessageType type = this.type;

        // This is the exact mirror of the test in createContent, so for any row one of the two
        // methods returns null.
        if (!type.isMedia() || (type.equals(MessageType.ANIMATION) && content.startsWith("anim_index_"))) {
            return msg; // 不是媒体类型
        }

        boolean isGroup = CommonUtils.isAlphanumeric32(id);

        // Media types other than IMAGE, ANIMATION and VOICE match no case and leave msg null.
        switch (type) {
            case IMAGE:
            case ANIMATION: {
                ChatMessage message;
                if (!isGroup) {
                    message = new MessagePacket(activity.getSessionUser(), id, type);
                } else {
                    message = new GroupChatMessage(activity.getSessionUser(), id, type);
                }

                // The chat message carries the local path from the row as its url, while the
                // upload request gets the file's bytes separately.
                message.setUrl(image);
                message.setId(messageId);

                MediaType mediaType = null;
                // Only IMAGE and ANIMATION reach this case, so mediaType is always set before
                // readData: image for IMAGE, data for ANIMATION.
                if (type.equals(MessageType.IMAGE)) {
                    mediaType = MediaType.image;
                } else if (type.equals(MessageType.ANIMATION)) {
                    mediaType = MediaType.data;
                }

                final byte[] data = mediaType.readData(image, activity);
                // If the file can't be read, no request is built and the method returns null.
                if (data != null) {
                    msg = new UploadImageRequest(activity.getSessionUser(), activity.getSessionToken(), data, message, null);
                }
                break;
            }
            // The body is the duration as decimal text, so a duration of 7 is sent as "7". VOICE
            // is the last case, so it needs no break.
            case VOICE: {
                ChatMessage message;
                if (!isGroup) {
                    message = new MessagePacket(activity.getSessionUser(), id, type, String.valueOf(voiceDuration));
                } else {
                    message = new GroupChatMessage(activity.getSessionUser(), id, type, String.valueOf(voiceDuration));
                }

                message.setUrl(image);
                message.setId(messageId);

                final byte[] data = MediaType.audio.readData(image, activity);
                if (data != null) {
                    msg = new UploadAudioRequest(activity.getSessionUser(), activity.getSessionToken(), data, message, null);
                }
            }
        }

        return msg;
    }

    public boolean isTextOrImage() {
        return type.equals(MessageType.TEXT) ||
                type.equals(MessageType.IMAGE);
    }

    public void showContent(Activity activity) {
        // Types other than TEXT and IMAGE leave the clipboard untouched.
        if (isTextOrImage()) {
            String notice = null;
            if (type.equals(MessageType.TEXT)) {
                notice = content;
            } else if (type.equals(MessageType.IMAGE)) {
                notice = image;
            }
            ClipboardItem.copyToClipboard(activity, type, notice);
        }
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getRowId() {
        return rowId;
    }
}
