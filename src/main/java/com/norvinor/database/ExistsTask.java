/*
 * Runs DatabaseManager.isExisting for one identifier on a pool thread and hands the result to
 * owner.postResult with the callback.
 */
package com.norvinor.database;

/**
 * Pool task for isExistingAsync. It posts Boolean true when the group or friend row exists.
 */
class ExistsTask implements Runnable {
	final DatabaseManager owner;
	private final String identifier;
	private final ResultCallback callback;
	
	ExistsTask(DatabaseManager dbMgr, String identifier, ResultCallback callback){
		this.owner = dbMgr;
		this.identifier = identifier;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		boolean value = owner.isExisting(identifier);
		// Boxed because postResult takes an object; false is posted too.
		owner.postResult(callback, Boolean.valueOf(value));
	}
}
