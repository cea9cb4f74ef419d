/*
 * Receiver for a batch of server messages delivered in one call.
 */
package com.norvinor;

import java.util.ArrayList;

import com.norvinor.protocol.ServerMessage;

public interface MessageListener
{

    public abstract void onMessages(ArrayList<ServerMessage> arraylist);
}
