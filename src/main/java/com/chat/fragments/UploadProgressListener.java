package com.chat.fragments;

import com.norvinor.protocol.ProgressListener;
import com.norvinor.social.MessageCursor;
import com.norvinor.util.Logger;

public class UploadProgressListener implements ProgressListener {
	final MessageListFragment	fragment;
	String						key;

	UploadProgressListener(MessageListFragment fragment, String key) {
		this.fragment = fragment;
		this.key = key;
	}

	@Override
	public void onProgress(int percent) {
		MessageCursor.idMap.put(key, percent);
		fragment.mainActivity.runOnUiThread(new NotifyDataChangedTask(this));
		Logger.error("MessageListFragment", "upload percent " + percent);
	}
}
