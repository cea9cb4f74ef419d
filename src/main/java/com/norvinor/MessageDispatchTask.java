/*
 * Drains the bus's pending list while holding the bus lock. It groups the messages by exact
 * runtime class and snapshots each class's listeners, then calls the listeners after the lock is
 * released. Because delivery happens outside the lock, listeners can call back into the bus while
 * this thread holds no lock on it.
 */
package com.norvinor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.norvinor.protocol.ServerMessage;

/**
 * Runs on the bus thread. Takes every pending message and hands each listener of a message class
 * one batch holding that class's messages in posting order.
 */
class MessageDispatchTask
    implements Runnable
{

    @Override
    public void run()
    {
        // LinkedHashMap keeps classes in the order their first message was posted, so batches go
        // out in that order.
        LinkedHashMap<Class<? extends ServerMessage>, ArrayList<ServerMessage>> batches = new LinkedHashMap<>();
        LinkedHashMap<Class<? extends ServerMessage>, ArrayList<MessageListener>> targets = new LinkedHashMap<>();
        synchronized(bus)
        {
            ArrayList<ServerMessage> messages = bus.pendingMessages;
            // Swapping in a new list empties the queue; messages posted during delivery wait for a
            // later run.
            bus.pendingMessages = new ArrayList<>();
            for(ServerMessage servermessage : messages)
            {
                // getClass is the exact class, so a listener registered under a superclass gets no
                // subclass messages here.
                Class<? extends ServerMessage> class1 = servermessage.getClass();
                if(!batches.containsKey(class1))
                {
                    batches.put(class1, new ArrayList<ServerMessage>());
                    // Listeners are copied here, so they may add or remove listeners while handling.
                    targets.put(class1, bus.listeners.containsKey(class1) ? new ArrayList<>(bus.listeners.get(class1)) : new ArrayList<MessageListener>());
                }
                batches.get(class1).add(servermessage);
            }
        }
        for(Map.Entry<Class<? extends ServerMessage>, ArrayList<ServerMessage>> entry : batches.entrySet())
        {
            for(MessageListener messagelistener : targets.get(entry.getKey()))
            {
                // Each listener gets its own copy of the batch. Example: messages A1, B1, A2 give
                // each listener of A the batch [A1, A2], then each listener of B the batch [B1].
                messagelistener.onMessages(new ArrayList<>(entry.getValue()));
            }
        }
    }

    public MessageDispatchTask(ServerMessageBus servermessagebus)
    {
        bus = servermessagebus;
    }

    private final ServerMessageBus bus;
}
