/*
 * Turns a tap on an item into an ANIMATION chat message whose body is the prefix followed by the
 * tapped position, then hands it to the owning fragment's sendMessage.
 */
package com.chat.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.norvinor.d.tcp.GroupChatMessage;
import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.d.tcp.MessagePacket;
import com.norvinor.d.tcp.MessageType;

class ChatItemClickListener implements AdapterView.OnItemClickListener {
	ChatItemClickListener(MessageListFragment owner, String prefix) {
		this.owner = owner;
		this.prefix = prefix;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatMessage m;

		// Group chats get a GroupChatMessage and others a MessagePacket. For example, prefix "a"
		// at position 3 sends "a3".
		if (!owner.isGroupChat) {
			m = new MessagePacket(owner.mainActivity.getSessionUser(), owner.chatIdentifier, MessageType.ANIMATION, prefix
				+ position);
		} else {
			m = new GroupChatMessage(owner.mainActivity.getSessionUser(), owner.chatIdentifier, MessageType.ANIMATION,
				prefix + position);
		}
		owner.sendMessage(m);
	}

	final MessageListFragment owner;

	private final String prefix;
}
