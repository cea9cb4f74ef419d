/*
 * Calls the delgeo path on the LBS service with an empty JSON object as body and the base-class
 * credentials, and reads the reply as a DeleteGeoResponse.
 */
package com.norvinor.d.request;

import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;
import com.norvinor.d.response.DeleteGeoResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;

import org.json.JSONObject;

public class DeleteGeoRequest extends ServerJsonRequest {
    public DeleteGeoRequest(String username, String password) {
        super(username, password);
    }

    @Override
    public JSONObject buildJson() {
        // No parameters are sent, so a fresh empty object is returned on each call, and the call
        // is defined by its path and credentials alone.
        return new JSONObject();
    }

    @Override
    public ServerHttpResponse parseResponse(byte[] resultData) {
        return new DeleteGeoResponse(resultData, this);
    }


    @Override
    public String encode(ServerHost host) {
        return host.apiUrl("delgeo");
    }

    @Override
    public ServiceType getEndpoint() {
        return ServiceType.LBS;
    }
}
