/*
 * Base for network-status messages: it sets kind 3 and reports Integer.MAX_VALUE attempts in place
 * of the retry counter.
 */
package com.norvinor.protocol;

public class NetworkMessage extends ServerMessage {
    public NetworkMessage() {
        super();
        this.kind = 3;
    }

    public int getAttempts() {
        return Integer.MAX_VALUE;
    }
}
