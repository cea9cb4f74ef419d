/*
 * Captures its arguments so DatabaseManager.deleteChat can run on a pool thread, then hands the
 * count to owner.postResult with the callback.
 */
package com.norvinor.database;

/**
 * Pool task for deleteChatAsync. It posts the boxed number of rows removed across the tables.
 */
class DeleteChatTask implements Runnable {
	final DatabaseManager owner;
	private final String identifier;
	private final boolean group;
	private final ResultCallback callback;
	
	DeleteChatTask(DatabaseManager dbMgr, String identifier, boolean group, ResultCallback callback){
		this.owner = dbMgr;
		this.identifier = identifier;
		this.group = group;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		int value = owner.deleteChat(identifier, group);
		// The count is boxed because postResult takes an object; a count of 0 is posted too.
		owner.postResult(callback, Integer.valueOf(value));
	}
}
