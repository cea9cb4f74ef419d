/*
 * Fills one AliasedContact through the owner's loadFriendInfo on a pool thread, then posts that
 * same object as the result.
 */
package com.norvinor.database;

import com.norvinor.social.AliasedContact;

/**
 * Pool task for loadFriendInfoAsync. It posts the contact once its profile fields are filled.
 */
class LoadFriendInfoTask implements Runnable {
	final DatabaseManager owner;
	private final AliasedContact friend;
	private final ResultCallback callback;
	
	LoadFriendInfoTask(DatabaseManager dbMgr, AliasedContact friend, ResultCallback callback){
		this.owner = dbMgr;
		this.friend = friend;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		owner.loadFriendInfo(friend);
		owner.postResult(callback, friend);
	}
}
