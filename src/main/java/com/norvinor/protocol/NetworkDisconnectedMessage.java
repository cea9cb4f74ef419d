/*
 * A network-kind message recording whether the disconnect was an authentication error, plus a
 * duration value. Both are set once by the creator and only read back.
 */
package com.norvinor.protocol;

public class NetworkDisconnectedMessage extends NetworkMessage {

    private final boolean authError;
    private final long duration;

    public NetworkDisconnectedMessage(boolean authError, long duration) {
        super();
        this.authError = authError;
        this.duration = duration;
    }

    public boolean isAuthError() {
        return authError;
    }

    public long getDuration() {
        return duration;
    }

    public String toString() {
        return "ServerNetworkDisconnected authError=" + authError + " duration=" + duration;
    }
}
