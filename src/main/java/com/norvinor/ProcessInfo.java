/*
 * Holder for one process entry's user, pid, ppid and name as strings, with toString joining them
 * as key=value pairs.
 */
package com.norvinor;

class ProcessInfo
{

    @Override
    public String toString()
    {
        return (new StringBuilder()).append("user=").append(user).append(" pid=").append(pid).append(" ppid=").append(ppid).append(" name=").append(name).toString();
    }

    public String user;
    public String pid;
    public String ppid;
    public String name;
    final LogService service;

    ProcessInfo(LogService logservice)
    {
        super();
        service = logservice;
    }
}
