/*
 * Callback with no result that only signals that the job is complete.
 */
package com.norvinor.database;

/**
 * Told on the main thread when a background job has finished.
 */
public interface OnDoneListener {
	void onDone();
}
