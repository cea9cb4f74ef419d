/*
 * Reads a username and its status text from a successful reply to a CheckUserRequest.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.CheckUserRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatusResponse extends ServerJsonResponse
{
    protected String username;

    private String status;

    public UserStatusResponse(byte[] data, CheckUserRequest request)
    {
        super(data, request);
    }

    @Override
    public void parse(JSONObject obj) throws JSONException
    {
        if (isSuccess())
        {
            username = obj.getString("username");
            status = obj.getString("status");
        }
    }

    public String getRequestValue()
    {
        // Returns the username sent in the request, not the parsed username field.
        return ((CheckUserRequest) request).getUsername();
    }

    public boolean isEnabled()
    {
        // Only the exact text "true" counts as enabled, so "TRUE" gives false.
        return status.equals("true");
    }
}
