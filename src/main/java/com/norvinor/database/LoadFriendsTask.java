/*
 * Turns a list of identifiers into profiles through the owner's loadFriends, then passes the
 * resulting list to postResult for the callback.
 */
package com.norvinor.database;

import com.norvinor.social.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Pool task for loadFriendsAsync. It posts one UserProfile per identifier, in order.
 */
class LoadFriendsTask implements Runnable {
	final DatabaseManager owner;
	private final List<String> identifiers;
	private final ResultCallback callback;
	
	LoadFriendsTask(DatabaseManager dbMgr, List<String> identifiers, ResultCallback callback){
		this.owner = dbMgr;
		this.identifiers = identifiers;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		ArrayList<UserProfile> profiles = owner.loadFriends(identifiers);
		owner.postResult(callback, profiles);
	}
}
