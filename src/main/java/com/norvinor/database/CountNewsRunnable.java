/*
 * Background task that sums the news flags of all friends through DatabaseManager and posts that
 * total to the callback on the main thread.
 */
package com.norvinor.database;

class CountNewsRunnable implements Runnable {
	final DatabaseManager owner;
	private final ResultCallback callback;
	
	CountNewsRunnable(DatabaseManager dbMgr, ResultCallback callback){
		this.owner = dbMgr;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		int count = owner.countNewsFriends();
		owner.postResult(callback, count);
	}	
}
