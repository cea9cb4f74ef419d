/*
 * Performs a plain GET for a file path with no credentials and no body, and wraps the raw reply
 * bytes in a BinaryResponse.
 */
package com.norvinor.d.request;

import com.norvinor.protocol.ServerHttpRequest;
import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.d.response.BinaryResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServerManager;
import com.norvinor.net.ServiceType;

import java.io.OutputStream;

public class GetRequest extends ServerHttpRequest {
    private final String path;
    public GetRequest(String path) {
        // Null user and password mean this request hands no credentials to the base class.
        super(null, null);
        this.path = path;
    }

    @Override
    public int writeBody(OutputStream out) {
        // GET sends no body, so zero bytes are reported as written.
        return 0;
    }

    @Override
    public ServerHttpResponse parseResponse(byte[] resultData) {
        return new BinaryResponse(resultData, this);
    }

    @Override
    public ServiceType getEndpoint() {
        return null;
    }

    /**
     * The host argument is ignored; the URL is the path, with the file host varied on a first attempt.
     */
    @Override
    public String encode(ServerHost host) {
        // getAttempts() is passed along so the URL can change from one retry to the next.
        return ServerManager.getInstance().randomizeFileHost(path, getAttempts());
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    public String getPath() {
        return path;
    }
}
