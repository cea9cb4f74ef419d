/*
 * Inserts a list of chat messages one by one through DatabaseManager.insertMessage on a pool
 * thread, then hands the success count to owner.postResult.
 */
package com.norvinor.database;

import com.norvinor.d.tcp.ChatMessage;

import java.util.List;

/**
 * Pool task for insertMessagesAsync. It inserts the messages in order and posts how many rows
 * were added.
 */
class InsertAllTask implements Runnable {
	final DatabaseManager owner;
	private final List<ChatMessage> messages;
	private final ResultCallback callback;
	
	InsertAllTask(DatabaseManager dbMgr, List<ChatMessage> messages, ResultCallback callback){
		this.owner = dbMgr;
		this.messages = messages;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		int count = 0;
		for (ChatMessage message : messages) {
			// A null Uri means that insert failed; it is not counted and the loop goes on.
			// Example: three messages with the second failing post 2.
			if (owner.insertMessage(message) != null) {
				count++;
			}
		}
		// The int is autoboxed to an Integer for postResult.
		owner.postResult(callback, count);
	}
}
