/*
 * Callback receiving a socket message together with a success flag.
 */
package com.norvinor.protocol;

public interface MessageListener {
	public void onMessageStatus(SocketMessage m, boolean success);
}
