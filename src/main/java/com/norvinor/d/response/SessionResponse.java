/*
 * Reads a username and a token from a successful reply to a ResetPasswordRequest; both stay null
 * when the reply failed.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.ResetPasswordRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionResponse extends ServerJsonResponse
{
    private String username;
    private String token;

    public SessionResponse(byte[] data, ResetPasswordRequest request)
    {
        super(data, request);
    }

    @Override
    public void parse(JSONObject obj) throws JSONException
    {
        if(isSuccess())
        {
            username = obj.getString("username");
            token = obj.getString("token");
        }
    }
}
