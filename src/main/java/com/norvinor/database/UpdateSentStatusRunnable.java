/*
 * Background task that writes the given sent status to the row matching the message's sender,
 * recipient and id through DatabaseManager, then posts the updated row count as an Integer to the
 * callback.
 */
package com.norvinor.database;

import com.norvinor.d.tcp.BaseMessage;

class UpdateSentStatusRunnable implements Runnable {
	final DatabaseManager owner;
	private final BaseMessage message;
	private final int sentStatus;
	private final ResultCallback callback;

	UpdateSentStatusRunnable(DatabaseManager dbMgr, BaseMessage msg, int status, ResultCallback callback){
		this.owner = dbMgr;
		this.message = msg;
		this.sentStatus = status;
		this.callback = callback;
	}

	@Override
	public void run() {
		int value = owner.updateSentStatus(message, sentStatus);
		owner.postResult(callback, Integer.valueOf(value));
	}	
}
