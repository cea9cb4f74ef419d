/*
 * Process-wide singleton, built when the class loads, that keeps listeners per message class and
 * batches posted messages. post queues each non-stale message and reschedules one dispatch task on
 * a dedicated background HandlerThread, so messages posted close together are handed on together.
 * Listener changes and posting synchronize on the bus, while cancelDispatch only removes the
 * scheduled task.
 */
package com.norvinor;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import com.norvinor.protocol.ServerMessage;

public class ServerMessageBus
{

    public static ServerMessageBus getInstance()
    {
        return instance;
    }

    private ServerMessageBus()
    {
        listeners = new HashMap<>();
        pendingMessages = new ArrayList<>();
        thread = new HandlerThread("ServerMessageThread");
        thread.start();
        handler = new Handler(thread.getLooper());
        dispatchRunnable = new MessageDispatchTask(this);
    }

    public synchronized void addListener(Class<? extends ServerMessage> class1, MessageListener messagelistener)
    {
        if(!listeners.containsKey(class1))
        {
            listeners.put(class1, new HashSet<>());
        }
        listeners.get(class1).add(messagelistener);
    }

    public synchronized void removeListener(Class<? extends ServerMessage> class1, MessageListener messagelistener)
    {
        // A class whose last listener is removed is dropped from the map, so no empty set is kept.
        if(listeners.containsKey(class1) && listeners.get(class1).contains(messagelistener))
        {
            listeners.get(class1).remove(messagelistener);
            if(listeners.get(class1).isEmpty())
            {
                listeners.remove(class1);
            }
        }
    }

    public void cancelDispatch()
    {
        // Pending messages stay in the list; only the scheduled run is cancelled.
        handler.removeCallbacks(dispatchRunnable);
    }

    public synchronized void post(ServerMessage servermessage)
    {
        if(!servermessage.isStale())
        {
            // batch messages arriving within 500 ms into one dispatch
            pendingMessages.add(servermessage);
            handler.removeCallbacks(dispatchRunnable);
            // Each post restarts the 500 ms wait: posts at 0, 300 and 600 ms lead to one dispatch
            // at about 1100 ms.
            handler.postDelayed(dispatchRunnable, 500L);
        }
    }

    private static ServerMessageBus instance = new ServerMessageBus();
    final Map<Class<? extends ServerMessage>, HashSet<MessageListener>> listeners;
    ArrayList<ServerMessage> pendingMessages;
    private final HandlerThread thread;
    final Handler handler;
    final MessageDispatchTask dispatchRunnable;
}
