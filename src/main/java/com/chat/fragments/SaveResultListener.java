package com.chat.fragments;

import com.norvinor.R;
import com.norvinor.activities.DownloadCallback;
import com.norvinor.util.FileOpener;

import java.io.File;

class SaveResultListener implements DownloadCallback, Runnable {
	SaveResultListener(SaveFileClickListener owner, String dstPath) {
		this.owner = owner;
		this.path = dstPath;
	}

	@Override
	public void onResult(boolean success) {
		// A failed download does nothing; a file FileOpener cannot open shows a toast with its
		// path, on the UI thread, since the download thread calls this.
		if (success) {
			owner.owner.mainActivity.runOnUiThread(this);
		}
	}

	@Override
	public void run() {
		if (!FileOpener.openFile(new File(path), owner.owner.mainActivity)) {
			owner.owner.mainActivity.showToastText(String.format(owner.owner.getText(R.string.file_saved_to).toString(), path));
		}
	}

	final SaveFileClickListener owner;

	private final String path;
}
