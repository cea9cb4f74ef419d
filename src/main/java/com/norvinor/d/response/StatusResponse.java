/*
 * Reads a mobile number and its status text from a successful reply to a CheckMobileRequest.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.CheckMobileRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusResponse extends ServerJsonResponse
{
    protected String mobile;

    private String status;

    public StatusResponse(byte[] data, CheckMobileRequest request)
    {
        super(data, request);
    }

    @Override
    public void parse(JSONObject obj) throws JSONException
    {
        if (isSuccess())
        {
            mobile = obj.getString("mobile");
            status = obj.getString("status");
        }
    }

    public boolean isEnabled()
    {
        // Only the exact lowercase text "true" counts as enabled; "True" or "1" give false.
        return status.equals("true");
    }
}
