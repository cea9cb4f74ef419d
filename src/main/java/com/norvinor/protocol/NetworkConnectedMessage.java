/*
 * A network-kind message that carries a start time supplied by its creator; it adds only the
 * getter and its log text.
 */
package com.norvinor.protocol;

public class NetworkConnectedMessage extends NetworkMessage {

    private final long startTime;

    public NetworkConnectedMessage(long startTime) {
        super();
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String toString() {
        return "ServerNetworkConnected startTime=" + startTime;
    }
}
