/*
 * Reads a username and a token from a successful reply to a ChangePasswordRequest, and getUsername
 * returns the username, which is null after a failed reply.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.ChangePasswordRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenResponse extends ServerJsonResponse
{
    private String username;
    private String token;

    public TokenResponse(byte[] data, ChangePasswordRequest request)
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

    public String getUsername()
    {
        return username;
    }
}
