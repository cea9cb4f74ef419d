/*
 * Parses a group's owner and name from the reply to a GroupChatAttrsRequest and fills them only on
 * success.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.GroupChatAttrsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoResponse extends ServerJsonResponse
{
    protected String groupId;

    private String owner;
    private String name;

    public GroupInfoResponse(byte[] data, GroupChatAttrsRequest request)
    {
        super(data, request);
    }

    @Override
    public void parse(JSONObject obj) throws JSONException
    {
        if (isSuccess())
        {
            groupId = obj.getString("groupid");
            owner = obj.getString("owner");
            name = obj.getString("name");
        }
    }

    /**
     * Returns the id sent in the request, not the "groupid" parsed into the field, so it has a
     * value even when the reply failed.
     */
    public String getGroupId()
    {
        return ((GroupChatAttrsRequest) request).getGroupId();
    }

    public String getName()
    {
        return name;
    }

    public String getOwner()
    {
        return owner;
    }
}
