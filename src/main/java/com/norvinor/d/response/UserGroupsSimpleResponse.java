/*
 * Reads a username and the string ids in its "groups" array from a successful reply. Instances
 * come only from the protected no-argument constructor, which passes nulls to the superclass.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserGroupsSimpleResponse extends ServerJsonResponse
{
    private String username;
    private ArrayList<String> groups;

    @Override
    public void parse(JSONObject obj) throws JSONException
    {
        // A new list on each parse, so a failure leaves it empty rather than null.
        groups = new ArrayList<>();
        if (isSuccess())
        {
            username = obj.getString("username");
            JSONArray users = obj.getJSONArray("groups");
            for (int i = 0; i < users.length(); i++)
            {
                // Each element must be a JSON string; any other type throws ClassCastException.
                String group = (String) users.get(i);
                groups.add(group);
            }
        }
    }

    public String getUsername()
    {
        return username;
    }

    public ArrayList<String> getGroups()
    {
        return groups;
    }

    protected UserGroupsSimpleResponse()
    {
        super(null, null);
    }
}
