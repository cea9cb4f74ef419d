/*
 * Button handler that closes the upgrade prompt without starting a download or changing any state.
 */
package com.norvinor.activities;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final LoginResultHandler owner;
	DismissClickListener(LoginResultHandler owner) {
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
