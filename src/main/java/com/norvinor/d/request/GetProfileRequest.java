package com.norvinor.d.request;

import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;
import com.norvinor.d.response.ProfileResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProfileRequest extends ServerJsonRequest {
    private final String username2;

    /**
     * The first username and password authenticate the call; username2 is sent in the body as
     * "username".
     */
    public GetProfileRequest(String username, String password, String username2) {
        super(username, password);
        this.username2 = username2;
    }


    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject jObject = new JSONObject();
        jObject.put("username",username2);
        return jObject;
    }

    /**
     * Returns the body username, not the credential passed to the superclass.
     */
    public String getUsername(){
        return username2;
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
