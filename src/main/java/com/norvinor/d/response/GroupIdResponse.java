/*
 * Reply to a DeleteGroupRosterRequest; the body is not parsed, and getId returns the group id
 * carried by that request.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.DeleteGroupRosterRequest;

import org.json.JSONObject;

public class GroupIdResponse extends ServerJsonResponse
{
    public GroupIdResponse(byte[] data, DeleteGroupRosterRequest request)
    {
        super(data, request);
    }

    @Override
    public void parse(JSONObject obj)
    {

    }

    public String getId()
    {
        return ((DeleteGroupRosterRequest) request).getGroupId();
    }
}
