/*
 * Callback told of a connection change as a boolean flag and a long value.
 */
package com.norvinor;

public interface ConnectionCallback
{

    public abstract void onConnectionChanged(boolean flag, long l);
}
