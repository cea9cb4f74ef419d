/*
 * Closes its dialog on the menu key; returning false leaves every key, menu included, unconsumed,
 * so normal handling continues.
 */
package com.norvinor.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MainKeyListener implements DialogInterface.OnKeyListener {
	final MainActivity activity;
	MainKeyListener(MainActivity activity) {
		this.activity=activity;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			dialog.dismiss();
		}
		return false;
	}
}
