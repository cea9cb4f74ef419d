/*
 * Background task that resets the news flag on every friends row through DatabaseManager, then
 * posts the updated row count to the callback.
 */
package com.norvinor.database;

class ClearNewsRunnable implements Runnable {
	final DatabaseManager owner;
	private final ResultCallback callback;
	
	ClearNewsRunnable(DatabaseManager dbMgr, ResultCallback callback){
		this.owner = dbMgr;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		int count = owner.clearNewsFlags();
		owner.postResult(callback, count);
	}
}
