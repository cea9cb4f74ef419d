/*
 * Reply to a SetGroupRosterRequest; the body is ignored and getValue returns that request's group
 * id.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.SetGroupRosterRequest;

import org.json.JSONObject;

public class ValueResponse extends ServerJsonResponse
{
    public ValueResponse(byte[] data, SetGroupRosterRequest request)
    {
        super(data, request);
    }

    @Override
    public void parse(JSONObject obj)
    {

    }

    public String getValue()
    {
        return ((SetGroupRosterRequest) request).getGroupId();
    }
}
