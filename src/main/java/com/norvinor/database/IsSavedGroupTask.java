/*
 * Runs the saved-group check on a pool thread, boxes its boolean and passes it with the callback
 * to the owning DatabaseManager's postResult.
 */
package com.norvinor.database;

/**
 * Pool task for isSavedGroupAsync. It posts Boolean true only when the group is saved as a
 * contact.
 */
class IsSavedGroupTask implements Runnable {
	final DatabaseManager owner;
	private final String identifier;
	private final ResultCallback callback;
	
	IsSavedGroupTask(DatabaseManager dbMgr, String identifier, ResultCallback callback){
		this.owner = dbMgr;
		this.identifier = identifier;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		boolean value = owner.isSavedGroup(identifier);
		owner.postResult(callback, Boolean.valueOf(value));
	}
}
