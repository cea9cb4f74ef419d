package com.norvinor.database;

/**
 * Receives the result of an async database call on the main thread.
 */
public interface ResultCallback {
	void onResult(Object result);
}
