/*
 * Sends a password change to the API service as a JSON body of username, old password and new
 * password, and turns the reply into a TokenResponse. The base class carries the caller's
 * credentials, while this class only fills the body, names the path and picks the response type.
 */
package com.norvinor.d.request;

import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;
import com.norvinor.d.response.TokenResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest extends ServerJsonRequest {
    private final String username, oldPassword, newPassword;

    /**
     * currentUser and token authenticate the call; username, oldPassword and newPassword go only
     * into the body.
     */
    public ChangePasswordRequest(String currentUser, String token, String username, String oldPassword, String newPassword) {
        super(currentUser, token);
        this.username = username;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        // Keys are lower case with no separators, so oldPassword goes out as oldpassword. A null
        // value leaves its key out, because org.json's put with null removes the mapping.
        JSONObject jObject = new JSONObject();
        jObject.put("username", username);
        jObject.put("oldpassword", oldPassword);
        jObject.put("newpassword", newPassword);
        return jObject;
    }

    @Override
    public ServerHttpResponse parseResponse(byte[] resultData) {
        return new TokenResponse(resultData, this);
    }


    @Override
    public String encode(ServerHost host) {
        return host.apiUrl("changepassword");
    }


    @Override
    public ServiceType getEndpoint() {
        return ServiceType.API;
    }
}
