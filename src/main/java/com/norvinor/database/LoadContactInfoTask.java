/*
 * Runs the owner's loadContactInfo with the caller's identifier list and two output lists, then
 * posts a null result through the owner.
 */
package com.norvinor.database;

import java.util.List;

/**
 * Pool task for loadContactInfoAsync. urls and names are filled before the callback runs, which
 * gets null.
 */
class LoadContactInfoTask implements Runnable {
	final DatabaseManager owner;
	private final List<String> identifiers;
	private final List<String> urls;
	private final List<String> names;
	private final ResultCallback callback;
	
	LoadContactInfoTask(DatabaseManager dbMgr, List<String> identifiers, List<String> urls, List<String> names, ResultCallback callback){
		this.owner = dbMgr;
		this.identifiers = identifiers;
		this.urls = urls;
		this.names = names;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		// The lists are the caller's own objects, so loadContactInfo must return before postResult
		// for the callback to see them filled.
		owner.loadContactInfo(identifiers, urls, names);
		owner.postResult(callback, null);
	}
}
