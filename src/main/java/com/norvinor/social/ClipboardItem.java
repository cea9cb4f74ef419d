/*
 * Keeps the last copied item, a message type plus text, in a static field and mirrors text items
 * to the system clipboard. On reading, any non-empty clipboard text replaces the stored item as a
 * TEXT item; otherwise the stored item, possibly null, is returned.
 */
package com.norvinor.social;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norvinor.d.tcp.MessageType;

public class ClipboardItem {
	private static ClipboardItem current;

	MessageType type;
	String text;

	public ClipboardItem(MessageType type, String data) {
		this.type = type;
		this.text = data;
	}

	public static void copyToClipboard(Activity activity, MessageType type, String data) {
		current = new ClipboardItem(type, data);
		android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (current.isText()) {
			clipboardManager.setText(current.getText());
		} else {
			// Clearing the text for non-text items makes a later read return the stored item
			// instead of older clipboard text.
			clipboardManager.setText(null);
		}
	}

	public String getText() {
		return text;
	}
	
	public boolean isImage() {
		return type.equals(MessageType.IMAGE);
	}

	public boolean isText() {
		return type.equals(MessageType.TEXT);
	}

	public static ClipboardItem readFromClipboard(Activity activity) {
		// Gets a handle to the clipboard service.
		android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// keep current copied item
		if (clipboard != null && clipboard.getText() != null) {
			String item = clipboard.getText().toString();

			if (!TextUtils.isEmpty(item)) {
				current = new ClipboardItem(MessageType.TEXT, item);
			}
		}

		return current;
	}

	public static void clear() {
		current = null;
	}
}
