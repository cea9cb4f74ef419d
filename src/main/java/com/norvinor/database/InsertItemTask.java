/*
 * Inserts one chat message through DatabaseManager.insertMessage on a pool thread and hands the
 * resulting Uri to owner.postResult with the callback.
 */
package com.norvinor.database;

import android.net.Uri;

import com.norvinor.d.tcp.ChatMessage;

/**
 * Pool task for insertMessageAsync. It posts the new row's Uri, or null when the insert failed.
 */
class InsertItemTask implements Runnable {
	final DatabaseManager owner;
	private final ChatMessage message;
	private final ResultCallback callback;
	
	InsertItemTask(DatabaseManager dbMgr, ChatMessage msg, ResultCallback callback){
		this.owner = dbMgr;
		this.message = msg;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		Uri uri = owner.insertMessage(message);
		// Null is posted as well, so the callback gets a result whether or not the insert
		// succeeded.
		owner.postResult(callback, uri);
	}
}
