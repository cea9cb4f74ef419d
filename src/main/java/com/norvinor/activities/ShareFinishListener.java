/*
 * Finishes ShareActivity from a dialog button, whichever button it is attached to, closing the
 * share screen.
 */
package com.norvinor.activities;

import android.content.DialogInterface;

class ShareFinishListener implements DialogInterface.OnClickListener {
	final ShareActivity activity;
	ShareFinishListener(ShareActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();		
	}

}
