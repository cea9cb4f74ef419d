/*
 * Handles the server's reply to a username search from InputFragment. It hides the progress
 * indicator, then on success checks asynchronously whether the user is already a friend, or on
 * NOT_FOUND shows an alert naming the text typed in the input field.
 */
package com.chat.fragments;

import android.app.AlertDialog;

import com.norvinor.MainThreadMessageHandler;
import com.norvinor.R;
import com.norvinor.protocol.ServerErrorCode;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.d.response.SearchResponse;

class LookupResultHandler extends MainThreadMessageHandler {
	final InputFragment fragment;

	LookupResultHandler(InputFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void handleMessage(ServerMessage serverMessage) {
		if (serverMessage instanceof SearchResponse) {
			SearchResponse response = (SearchResponse) serverMessage;
			fragment.activity.hideProgress();
			if (response.isSuccess()) {
				fragment.activity.getDatabase().isFriendAsync(response.getUsername(), new ExistenceCheckCallback(this, response));
			}
			else if (response.getCode().equals(ServerErrorCode.NOT_FOUND)) {
				// Any other error code only hides the progress; this branch alone shows a dialog,
				// with a plain OK button.
				new AlertDialog.Builder(fragment.activity).setTitle(R.string.common_username_lookup).setMessage(String.format(fragment.activity.getText(R.string.input_new_chat_not_found).toString(), fragment.inputField.getText().toString())).setPositiveButton(R.string.common_ok, null).show();
			}
		}
	}
}
