/*
 * Ties a main-thread message handler to MainService; its handleMessage does nothing, so every
 * message delivered to it is dropped.
 */
package com.norvinor;

import com.norvinor.protocol.ServerMessage;

class MainServiceMessageHandler extends MainThreadMessageHandler
{

    MainServiceMessageHandler(MainService mainservice)
    {
        super();
        service = mainservice;
    }

    @Override
    protected void handleMessage(ServerMessage servermessage)
    {
    }

    final MainService service;
}
