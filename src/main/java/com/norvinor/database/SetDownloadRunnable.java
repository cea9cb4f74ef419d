/*
 * Background task that passes url, identifier, offline flag and time to
 * DatabaseManager.setDownloadStatus and posts the updated row count as an Integer. The count is 0
 * when no matching row still had download=0, and a null url throws before anything is posted.
 */
package com.norvinor.database;

class SetDownloadRunnable implements Runnable {
	final DatabaseManager owner;
	private final String url;
	private final String identifier;
	private final boolean offline;
	private final long time;
	private final ResultCallback callback;
	
	SetDownloadRunnable(DatabaseManager dbMgr, String url, String identifier, boolean offline, long time, ResultCallback callback) {
		this.owner = dbMgr;
		this.url = url;
		this.identifier = identifier;
		this.offline = offline;
		this.time = time;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		int value = owner.setDownloadStatus(url, identifier, offline, time);
		owner.postResult(callback, Integer.valueOf(value));
	}
}
