/*
 * Moves message handling onto the main thread: onMessages may be called from any thread and posts
 * the batch as one DispatchRunnable to a Handler bound to the main looper.
 */
package com.norvinor;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import com.norvinor.protocol.ServerMessage;

public abstract class MainThreadMessageHandler
    implements MessageListener
{

    @Override
    public void onMessages(ArrayList<ServerMessage> arraylist)
    {
        mainHandler.post(new DispatchRunnable(this, arraylist));
    }

    protected abstract void handleMessage(ServerMessage servermessage);

    protected Handler mainHandler;

    public MainThreadMessageHandler()
    {
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
