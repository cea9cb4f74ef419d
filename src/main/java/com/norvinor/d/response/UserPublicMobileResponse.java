/*
 * Reads a username and a public mobile from a successful reply to a GetSettingRequest.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.GetSettingRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPublicMobileResponse extends ServerJsonResponse {
    protected String username;

    private String publicMobile;

    public UserPublicMobileResponse(byte[] resultData, GetSettingRequest request) {
        super(resultData, request);
    }

    @Override
    public void parse(JSONObject jObject) throws JSONException {
        // On failure both fields stay null. On success, a missing key makes getString throw
        // JSONException.
        if (isSuccess()) {
            username = jObject.getString("username");
            publicMobile = jObject.getString("publicmobile");
        }
    }

    // Username that was asked for in the originating request
    public String getRequestValue() {
        // The cast holds because the constructor accepts only a GetSettingRequest.
        return ((GetSettingRequest) request).getUsername();
    }

    public String getPublicMobile() {
        return publicMobile;
    }
}
