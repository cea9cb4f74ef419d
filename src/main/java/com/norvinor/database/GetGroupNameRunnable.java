/*
 * Background task that looks up a group's stored name through DatabaseManager and posts it to the
 * callback on the main thread, or null for a missing group.
 */
package com.norvinor.database;

class GetGroupNameRunnable implements Runnable {
	final DatabaseManager owner;
	private final String identifier;
	private final ResultCallback callback;
	
	GetGroupNameRunnable(DatabaseManager dbMgr, String identifier, ResultCallback callback){
		this.owner = dbMgr;
		this.identifier = identifier;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		String name = owner.getGroupName(identifier);
		owner.postResult(callback, name);
	}
}
