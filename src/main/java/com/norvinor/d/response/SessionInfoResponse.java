/*
 * Unpacks one reply to a SuperQueryRequest into the user's profile, the public-mobile setting, the
 * friend roster, group-chat groups and roster, the IM service address, and optional string lists
 * keyed by ServiceType. parse creates every collection before the success check, so a failed reply
 * leaves them empty while the string fields stay null and port stays 0. Every key except the
 * ServiceType ones is read with a strict getter, so a single missing key throws JSONException and
 * leaves the fields after it unset.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.SuperQueryRequest;
import com.norvinor.net.ServiceType;
import com.norvinor.social.Friend;
import com.norvinor.social.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionInfoResponse extends ServerJsonResponse
{
    protected String username;

    private String mobile;
    private String nickname;
    private String gender;
    private String home;
    private String city;
    private String email;
    private String avatar;
    private String status;
    private String data;

    private String publicMobile;

    private ArrayList<Friend> friends;
    private ArrayList<String> groups;
    private ArrayList<String> groupchatRoster;

    private String ip;
    private int port;

    /**
     * Has an entry only for ServiceType values whose path appears as a key; an absent service has
     * no entry at all, not an empty list.
     */
    private HashMap<ServiceType, ArrayList<String>> extras;


    public SessionInfoResponse(byte[] data, SuperQueryRequest request)
    {
        super(data, request);
    }

    @Override
    public void parse(JSONObject obj) throws JSONException
    {
        friends = new ArrayList<Friend>();
        groups = new ArrayList<String>();
        groupchatRoster = new ArrayList<String>();

        extras = new HashMap<>();

        if (isSuccess())
        {
            username = obj.getString("username");

            // Profile fields sit in a nested "profile" object here, not at the top level as in the
            // ProfileResponse reply.
            JSONObject profile = obj.getJSONObject("profile");
            mobile = profile.getString("mobile");
            nickname = profile.getString("nickname");
            gender = profile.getString("gender");
            home = profile.getString("home");
            city = profile.getString("city");
            email = profile.getString("email");
            avatar = profile.getString("avatar");
            status = profile.getString("status");
            data = profile.getString("data");

            JSONObject setting = obj.getJSONObject("setting");
            // Stored as raw text; it is not converted to a boolean.
            publicMobile = setting.getString("publicmobile");

            JSONArray rosters = obj.getJSONArray("roster");
            for (int i = 0; i < rosters.length(); i++)
            {
                JSONObject jsonObject = (JSONObject) rosters.get(i);
                String friend = jsonObject.getString("friend");
                // Named state because status already names the profile field of this class.
                String state = jsonObject.getString("status");
                int flag = jsonObject.getInt("flag");
                String intent = jsonObject.getString("note");
                friends.add(new Friend(friend, state, flag, intent));
            }

            JSONArray groupchatGroups = obj.getJSONArray("groupchat_groups");
            for (int i = 0; i < groupchatGroups.length(); i++)
            {
                // Elements must be JSON strings; other types throw ClassCastException.
                String group = (String) groupchatGroups.get(i);
                groups.add(group);
            }

            JSONArray groupchatRosters = obj.getJSONArray("groupchat_roster_get");
            for (int i = 0; i < groupchatRosters.length(); i++)
            {
                String member = (String) groupchatRosters.get(i);
                groupchatRoster.add(member);
            }

            JSONObject im_service = obj.getJSONObject("im_service");
            ip = im_service.getString("ip");
            // The port arrives as text, so "9000" becomes 9000; non-numeric text throws
            // NumberFormatException instead of JSONException.
            port = Integer.valueOf(im_service.getString("port"));

            // Tries every ServiceType, using its getPath() value as the JSON key and the enum
            // constant as the map key.
            for (ServiceType type : ServiceType.values())
            {
                if (obj.has(type.getPath()))
                {
                    JSONArray extrasInfo = obj.getJSONArray(type.getPath());
                    ArrayList<String> values = new ArrayList<>();
                    for (int i = 0; i < extrasInfo.length(); i++)
                    {
                        // Each extras array must hold only strings.
                        String value = (String) extrasInfo.get(i);
                        values.add(value);
                    }

                    extras.put(type, values);
                }
            }
        }
    }

    public String getRequestValue()
    {
        // Returns the username sent in the request rather than the parsed username field.
        return ((SuperQueryRequest) request).getUsername();
    }

    public ArrayList<Friend> getFriends()
    {
        return friends;
    }

    public String getPublicMobile()
    {
        return publicMobile;
    }

    public UserProfile toProfile()
    {
        // Builds the same nine-field UserProfile as ProfileResponse.toProfile does; username is
        // not included.
        return new UserProfile(mobile, nickname, gender, home, city, email, avatar, status, data);
    }

    public ArrayList<String> getGroups()
    {
        return groups;
    }

    public ArrayList<String> getGroupchatRoster()
    {
        return groupchatRoster;
    }

    public String getIp()
    {
        return ip;
    }

    public int getPort()
    {
        return port;
    }

    public HashMap<ServiceType, ArrayList<String>> getExtras()
    {
        return extras;
    }
}
