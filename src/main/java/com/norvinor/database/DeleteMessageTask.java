/*
 * Captures its arguments so DatabaseManager.deleteMessage can run on a pool thread, then hands the
 * count to owner.postResult with the callback.
 */
package com.norvinor.database;

/**
 * Pool task for deleteMessageAsync. It posts the boxed number of rows removed.
 */
class DeleteMessageTask implements Runnable {
	final DatabaseManager owner;
	private final String identifier;
	private final int id;
	private final ResultCallback callback;
	
	DeleteMessageTask(DatabaseManager dbMgr, String identifier, int id, ResultCallback callback){
		this.owner = dbMgr;
		this.identifier = identifier;
		this.id = id;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		int value = owner.deleteMessage(identifier, id);
		// The count is boxed for postResult; a count of 0 is posted too.
		owner.postResult(callback, Integer.valueOf(value));
	}
}
