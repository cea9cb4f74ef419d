/*
 * Finishes ShareActivity when its dialog is cancelled, leaving the share screen entirely.
 */
package com.norvinor.activities;

import android.content.DialogInterface;

class ShareCancelListener implements DialogInterface.OnCancelListener {
	final ShareActivity activity;
	ShareCancelListener(ShareActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}

}
