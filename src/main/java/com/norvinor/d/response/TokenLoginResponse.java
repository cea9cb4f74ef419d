/*
 * Reads username, mobile and token from a successful reply to a RegisterRequest; all three stay
 * null when the reply failed.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.RegisterRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenLoginResponse extends ServerJsonResponse
{
    private String username;
    private String mobile;
    private String token;

    public TokenLoginResponse(byte[] data, RegisterRequest request)
    {
        super(data, request);
    }

    @Override
    public void parse(JSONObject obj) throws JSONException
    {
        if(isSuccess())
        {
            username = obj.getString("username");
            mobile = obj.getString("mobile");
            token = obj.getString("token");
        }
    }
}
