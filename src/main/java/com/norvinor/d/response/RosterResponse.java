/*
 * Parses a user's friend roster into Friend objects, one per element of the "roster" array, each
 * built from the friend, status, flag and note keys. The only constructor is a protected
 * no-argument one that passes nulls to the superclass.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.social.Friend;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RosterResponse extends ServerJsonResponse
{
    private String username;
    private ArrayList<Friend> roster;


    @Override
    public void parse(JSONObject obj) throws JSONException
    {
        // A fresh list on every parse; it stays empty when the reply failed.
        roster = new ArrayList<Friend>();
        if (isSuccess())
        {
            username = obj.getString("username");
            JSONArray rosters = obj.getJSONArray("roster");
            for (int i = 0; i < rosters.length(); i++)
            {
                JSONObject jsonObject = (JSONObject) rosters.get(i);
                String friend = jsonObject.getString("friend");
                String status = jsonObject.getString("status");
                int flag = jsonObject.getInt("flag");
                // The "note" value becomes the fourth argument of Friend.
                String intent = jsonObject.getString("note");
                roster.add(new Friend(friend, status, flag, intent));
            }
        }
    }

    public String getUsername()
    {
        return username;
    }

    public ArrayList<Friend> getRoster()
    {
        return roster;
    }

    protected RosterResponse()
    {
        super(null, null);
    }
}
