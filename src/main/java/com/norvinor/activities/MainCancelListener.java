/*
 * Logs out when its dialog is cancelled, for example with the back key or a touch outside it.
 */
package com.norvinor.activities;

import android.content.DialogInterface;

import com.norvinor.util.Logger;

class MainCancelListener implements DialogInterface.OnCancelListener {
	final MainActivity activity;
	MainCancelListener(MainActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		Logger.info("MainActivity","onCancel login");
		activity.logout();
	}

}
