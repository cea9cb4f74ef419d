/*
 * Fetches a profile from the API service. The base class gets the caller's user and token, the
 * body names the user to look up, and the reply becomes a ProfileResponse. getUsername returns
 * that looked-up name, not the caller's.
 */
package com.norvinor.d.request;

import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;
import com.norvinor.d.response.ProfileResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProfileRequest extends ServerJsonRequest {
    private final String username;

    /**
     * currentUser and token authenticate the call; username is sent in the body.
     */
    public GetProfileRequest(String currentUser, String token, String username) {
        super(currentUser, token);
        this.username = username;
    }


    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject jObject = new JSONObject();
        // This is the looked-up user, which may differ from currentUser. A null value leaves the
        // key out and the body empty.
        jObject.put("username",username);
        return jObject;
    }

    public String getUsername(){
        return username;
    }

    @Override
    public ServerHttpResponse parseResponse(byte[] resultData) {
        return new ProfileResponse(resultData, this);
    }


    @Override
    public String encode(ServerHost host) {
        return host.apiUrl("getprofile");
    }

    @Override
    public ServiceType getEndpoint() {
        return ServiceType.API;
    }
}
