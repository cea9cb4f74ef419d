/*
 * Takes a Boolean from the database saying whether the chat identifier exists and logs it. When it
 * does not exist, the callback leaves the chat screen by popping the back stack.
 */
package com.chat.fragments;

import com.norvinor.database.ResultCallback;
import com.norvinor.util.Logger;

class ChattingCheckCallback implements ResultCallback {
	ChattingCheckCallback(MessageListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Object result) {
		boolean ret = (Boolean) result;
		
		Logger.info("MessageListFragment", "chattingIdentifier exist = " + ret);
		
		if (!ret) {
			owner.mainActivity.popBackStack();			
		}		
	}

	final MessageListFragment owner;
}
