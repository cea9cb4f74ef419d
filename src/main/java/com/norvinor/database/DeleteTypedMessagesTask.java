/*
 * Runs DatabaseManager.deleteTypedMessages on a pool thread and hands the count to
 * owner.postResult with the callback.
 */
package com.norvinor.database;

/**
 * Pool task for deleteTypedMessagesAsync. It posts the boxed number of messages removed.
 */
class DeleteTypedMessagesTask implements Runnable {
	final DatabaseManager owner;
	private final ResultCallback callback;
	
	DeleteTypedMessagesTask(DatabaseManager dbMgr, ResultCallback callback){
		this.owner = dbMgr;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		// The count comes back boxed, and 0 is posted too.
		int value = owner.deleteTypedMessages();
		owner.postResult(callback, Integer.valueOf(value));
	}
}
