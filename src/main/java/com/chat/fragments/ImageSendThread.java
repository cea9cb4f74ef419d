/*
 * Prepares an image or animation off the UI thread and stores it as a chat message. The bytes
 * either come resized from ImageUtil or are read whole from the content resolver. They are saved
 * under a per-message path through MediaType, and the message is then inserted asynchronously.
 * ImageSendCallback takes over after the insert to upload the bytes and scroll the list.
 */
package com.chat.fragments;

import android.net.Uri;
import android.text.TextUtils;

import com.norvinor.d.tcp.GroupChatMessage;
import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.d.tcp.MessagePacket;
import com.norvinor.d.tcp.MessageType;
import com.norvinor.database.MediaType;
import com.norvinor.helpers.ImageUtil;
import com.norvinor.protocol.ProgressListener;
import com.norvinor.util.CommonUtils;
import com.norvinor.util.Logger;

import java.io.FileNotFoundException;
import java.io.InputStream;

class ImageSendThread extends Thread {
	ImageSendThread(MessageListFragment owner, boolean compress, Uri uri, MessageType type) {
		this.owner = owner;
		
		this.compress = compress;
		this.uri = uri;
		this.type = type;
	}
	
	@Override
	public void run() {
		byte[] data;
		// With compress set, ImageUtil resizes the image from the URI; otherwise the stream is
		// read unchanged.
		if (compress) {			
			data = ImageUtil.resizeImageData(owner.mainActivity, uri, 1280, 1280, 102400);
		} else {
			InputStream in = null;
			try{
				in = owner.mainActivity.getContentResolver().openInputStream(uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			data = CommonUtils.readStreamToBytes(in);
		}

		// Null or zero-length data only logs an error; no message is created.
		if(data != null && data.length != 0) {
			final ChatMessage message;
			// description stays null, so the message body is an empty string and the media is
			// reached through the URL set below.
			String description = null;
			if (!owner.isGroupChat) {
				message = new MessagePacket(owner.mainActivity.getSessionUser(), owner.chatIdentifier, type, TextUtils.isEmpty(description) ? "" : description);
			} else {
				message = new GroupChatMessage(owner.mainActivity.getSessionUser(), owner.chatIdentifier, type, TextUtils.isEmpty(description) ? "" : description);
			}

			boolean ret;
			ProgressListener handler = null;
			// The storage key joins session user, chat identifier and message id with $, e.g.
			// u1$c9$42.
			String path = owner.mainActivity.getSessionUser() + "$" + owner.chatIdentifier + "$" + message.getId();
			
			// Only IMAGE gets a progress listener, which reports 10 before the insert. ANIMATION
			// passes a null listener on, and any other type throws on this thread.
			switch (type) {
			case IMAGE:
				ret = MediaType.image.saveData(path, data, owner.mainActivity);
				handler = new UploadProgressListener(owner, message.getId());
				break;
			case ANIMATION:
				ret = MediaType.data.saveData(path, data, owner.mainActivity);
				break;
			default:
				throw new RuntimeException("invalid ChatMessageType");
			}

			if (handler != null) {
				final ProgressListener h = handler;
				h.onProgress(10);
			}

			// If saving the bytes fails, nothing is inserted or uploaded.
			if (ret) {
				message.setUrl(path);
				owner.mainActivity.getDatabase().insertMessageAsync(message, new ImageSendCallback(this, data, message, handler));
			}
		} else {
			Logger.error("MessageListFragment", "send image bytes = null");	
		}
	}
	
	final MessageListFragment owner; 
	
	private final boolean compress;
	private final Uri uri;
	private final MessageType type;
}
