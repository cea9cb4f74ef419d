/*
 * Background task that runs both message updates in DatabaseManager.markPendingMessages and posts
 * their combined row count to the callback.
 */
package com.norvinor.database;

class MarkPendingRunnable implements Runnable {
	final DatabaseManager owner;
    private final ResultCallback callback;
    
    MarkPendingRunnable(DatabaseManager dbMgr, ResultCallback callback){
    	this.owner = dbMgr;
    	this.callback = callback;
    }
    
    @Override
    public void run() {
        int count = owner.markPendingMessages();
        owner.postResult(callback, count);
    }  
}
