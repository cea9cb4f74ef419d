/*
 * A network-kind message that pairs an error code and a sub-code with the message that caused it.
 * All three are fixed in the constructor, and toString prints both codes but not the cause.
 */
package com.norvinor.protocol;

public class NetworkErrorMessage extends NetworkMessage {

    private final int errorCode;
    private final int subCode;
    private final ServerMessage cause;

    public NetworkErrorMessage(ServerMessage cause, int errorCode, int subCode) {
        super();
        this.errorCode = errorCode;
        this.subCode = subCode;
        this.cause = cause;
    }

    public ServerMessage getCause() {
        return cause;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSubCode() {
        return subCode;
    }

    public String toString() {
        return "ServerNetworkError " + errorCode + " " + subCode;
    }
}
