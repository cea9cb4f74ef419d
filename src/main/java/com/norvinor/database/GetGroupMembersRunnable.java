/*
 * Background task that fetches a group's member list through DatabaseManager and posts the array
 * to the callback, or null when the group or its members column is missing.
 */
package com.norvinor.database;

class GetGroupMembersRunnable implements Runnable {
	final DatabaseManager owner;
	private final String identifier;
	private final ResultCallback callback;
	
	GetGroupMembersRunnable(DatabaseManager dbMgr, String identifier, ResultCallback callback) {
		this.owner = dbMgr;
		this.identifier = identifier;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		String[] members = owner.getGroupMembers(identifier);
		owner.postResult(callback, members);
	}
}
