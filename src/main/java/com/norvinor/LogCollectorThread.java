/*
 * Runs one log collection pass on its own thread while holding service.lock. It clears the cache,
 * kills logcat processes found among all processes, starts a new collector, waits one second and
 * then processes the log.
 */
package com.norvinor;

import android.util.Log;

class LogCollectorThread extends Thread
{

    final LogService service;

    public LogCollectorThread(LogService logservice)
    {
        super("LogCollectorThread");
        service = logservice;
        Log.d("LogService", "LogCollectorThread is create");
    }

    @Override
    public void run()
    {
        try
        {
            service.lock.acquire();
            service.clearLogCache();
            service.killLogcatProcesses(service.getProcessInfoList(service.getAllProcesses()));
            service.startLogCollector();
            Thread.sleep(1000L);
            service.handleLog();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            service.recordLogServiceLog(Log.getStackTraceString(exception));
            // Any exception stops the pass and its stack trace is recorded through the service;
            // the finally block still releases the lock after this return.
            return;
        }
        finally
        {
            service.lock.release();
        }
    }
}
