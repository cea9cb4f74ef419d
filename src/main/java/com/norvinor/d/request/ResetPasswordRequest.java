/*
 * Sends a password reset to the API service, with a body that carries username, password, mobile
 * and sms, and reads the reply as a SessionResponse rather than a token response.
 */
package com.norvinor.d.request;

import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;
import com.norvinor.d.response.SessionResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordRequest extends ServerJsonRequest {
    /**
     * All four are body fields only, and none of them authenticates the call.
     */
    private final String username, password, mobile, sms;

    /**
     * Argument order matters: currentUser and token are the call credentials, while username,
     * password, mobile and sms fill the body fields of the same names.
     */
    public ResetPasswordRequest(String currentUser, String token, String username, String password, String mobile, String sms) {
        super(currentUser, token);
        this.username = username;
        this.password = password;
        this.mobile = mobile;
        this.sms = sms;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject jObject = new JSONObject();
        // Each null value drops its key, so a reset built without sms sends only the other fields.
        jObject.put("username", username);
        jObject.put("password", password);
        jObject.put("mobile", mobile);
        jObject.put("sms", sms);

        return jObject;
    }


    @Override
    public ServerHttpResponse parseResponse(byte[] resultData) {
        return new SessionResponse(resultData, this);
    }


    @Override
    public String encode(ServerHost host) {
        return host.apiUrl("resetpassword");
    }

    @Override
    public ServiceType getEndpoint() {
        return ServiceType.API;
    }
}
