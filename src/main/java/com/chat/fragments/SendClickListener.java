/*
 * Sends the typed text. It builds a MessagePacket for a one-to-one chat or a GroupChatMessage for
 * a group, from the session user to chatIdentifier, passes it to the fragment's sendMessage, then
 * empties the input. Empty input sends nothing.
 */
package com.chat.fragments;

import android.view.View;

import com.norvinor.d.tcp.GroupChatMessage;
import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.d.tcp.MessagePacket;

class SendClickListener implements View.OnClickListener {
	final MessageListFragment	fragment;

	SendClickListener(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.inputEditText.getText() != null && fragment.inputEditText.getText().length() > 0) {
			String content = fragment.inputEditText.getText().toString();
			ChatMessage m = null;
			if (!fragment.isGroupChat) {
				m = new MessagePacket(fragment.mainActivity.getSessionUser(), fragment.chatIdentifier, content);
			} else {
				m = new GroupChatMessage(fragment.mainActivity.getSessionUser(), fragment.chatIdentifier, content);
			}

			fragment.sendMessage(m);
			fragment.inputEditText.clearComposingText();
			fragment.inputEditText.setText("");
		}
	}

}
