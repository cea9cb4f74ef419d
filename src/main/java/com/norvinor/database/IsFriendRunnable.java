/*
 * Background task that asks DatabaseManager whether the identifier's friends row has FRIEND status
 * and posts the boxed Boolean answer to the callback on the main thread.
 */
package com.norvinor.database;

class IsFriendRunnable implements Runnable {
	final DatabaseManager owner;
    private final String identifier;
    private final ResultCallback callback;

    IsFriendRunnable(DatabaseManager dbMgr, String identifier, ResultCallback callback){
    	this.owner = dbMgr;
    	this.identifier = identifier;
    	this.callback = callback;
    }
    
	@Override
	public void run() {
		boolean value = owner.isFriend(identifier);
		owner.postResult(callback, Boolean.valueOf(value));
	}
}
