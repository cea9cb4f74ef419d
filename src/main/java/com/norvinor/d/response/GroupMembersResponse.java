/*
 * Collects a group's member names from the "members" array of a successful reply. The group id
 * given to callers comes from the GetGroupMembersRequest, not from the parsed field.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.GetGroupMembersRequest;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMembersResponse extends ServerJsonResponse
{
    protected String groupId;
    private Vector<String> members;

    public GroupMembersResponse(byte[] data, GetGroupMembersRequest request)
    {
        super(data, request);
    }

    @Override
    public void parse(JSONObject obj) throws JSONException
    {
        // Replaced on every parse, so a failed reply gives an empty Vector instead of null or the
        // members of an earlier parse.
        members = new Vector<String>();
        if (isSuccess())
        {
            groupId = obj.getString("groupid");
            JSONArray users = obj.getJSONArray("members");
            for (int i = 0; i < users.length(); i++)
            {
                // Each array element must be a JSON string; any other type throws
                // ClassCastException here.
                String member = (String) users.get(i);
                members.add(member);
            }
        }
    }

    public String getGroupId()
    {
        return ((GetGroupMembersRequest) request).getGroupId();
    }


    public Vector<String> getMembers()
    {
        return members;
    }
}
