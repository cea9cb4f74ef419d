/*
 * Background task that runs DatabaseManager.markAsRead for one identifier and posts the number of
 * updated message rows to the callback through the main-thread handler.
 */
package com.norvinor.database;

class MarkAsReadRunnable implements Runnable {
	final DatabaseManager owner;
	private final String identifier;
	private final ResultCallback callback;
	
	MarkAsReadRunnable(DatabaseManager dbMgr, String identifier, ResultCallback callback){
		this.owner = dbMgr;
		this.identifier = identifier;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		int count = owner.markAsRead(identifier);
		owner.postResult(callback, count);
	}
}
