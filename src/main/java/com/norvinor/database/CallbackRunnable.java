/*
 * Carries one result to a ResultCallback: DatabaseManager.postResult posts an instance to the
 * main-thread handler, and run hands the stored result to onResult there.
 */
package com.norvinor.database;

class CallbackRunnable implements Runnable {
	final DatabaseManager owner;
    private final ResultCallback callback;
    private final Object result;

    CallbackRunnable(DatabaseManager dbMgr, ResultCallback callback, Object result){
    	this.owner = dbMgr;
    	this.callback = callback;
    	this.result = result;
    }
    
    @Override
    public void run() {
        callback.onResult(result);
    }	    
}
