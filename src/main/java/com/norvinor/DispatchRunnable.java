/*
 * Runnable that hands each message of a batch, in list order, to its owner's handleMessage on
 * whichever thread runs it.
 */
package com.norvinor;

import java.util.ArrayList;
import java.util.Iterator;

import com.norvinor.protocol.ServerMessage;

class DispatchRunnable
    implements Runnable
{

    @Override
    public void run()
    {
        ServerMessage servermessage;
        // The handler call sits in the loop's update clause, so it runs after next() assigns each
        // message; an empty list makes run do nothing.
        for(Iterator<ServerMessage> iterator = messages.iterator(); iterator.hasNext(); owner.handleMessage(servermessage))
        {
            servermessage = iterator.next();
        }

    }

    public DispatchRunnable(MainThreadMessageHandler mainthreadmessagehandler, ArrayList arraylist)
    {
        owner = mainthreadmessagehandler;
        messages = arraylist;
    }

    final MainThreadMessageHandler owner;
    private final ArrayList<ServerMessage> messages;
}
