/*
 * Reads the group id, owner and name from the reply to a CreateGroupChatRequest. The fields are
 * set only when isSuccess() is true, so the getters return null for a failed reply or before parse
 * has run.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.CreateGroupChatRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailResponse extends ServerJsonResponse
{
    private String groupId;

    private String owner;
    private String name;

    public GroupDetailResponse(byte[] data, CreateGroupChatRequest request)
    {
        super(data, request);
    }

    @Override
    public void parse(JSONObject obj) throws JSONException
    {
        if (isSuccess())
        {
            // The id is taken from the reply body, unlike GroupInfoResponse, which takes it from
            // the request.
            groupId = obj.getString("groupid");
            owner = obj.getString("owner");
            name = obj.getString("name");
        }
    }

    public String getGroupId()
    {
        return groupId;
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
