/*
 * Routes the service's two broadcast actions: collect starts a fresh LogCollectorThread on each
 * broadcast, and check calls checkLog directly inside onReceive; other actions are ignored.
 */
package com.norvinor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LogServiceReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if(LogService.ACTION_COLLECT_LOG.equals(s))
        {
            (new LogCollectorThread(service)).start();
        } else
        if(LogService.ACTION_CHECK_LOG.equals(s))
        {
            service.checkLog();
        }
    }

    LogServiceReceiver(LogService logservice)
    {
        super();
        service = logservice;
    }

    final LogService service;
}
