/*
 * Reads a user's profile strings from a successful reply to a GetProfileRequest and passes them on
 * as a UserProfile through toProfile. After a failed reply every field is still null, so toProfile
 * then builds a profile whose fields are all null.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.GetProfileRequest;
import com.norvinor.social.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileResponse extends ServerJsonResponse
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
    /**
     * The profile's "data" string; it is separate from the byte array passed to the constructor,
     * which goes only to the superclass.
     */
    private String data;


    public ProfileResponse(byte[] data, GetProfileRequest request)
    {
        super(data, request);
    }

    @Override
    public void parse(JSONObject obj) throws JSONException
    {
        if (isSuccess())
        {
            username = obj.getString("username");
            mobile = obj.getString("mobile");
            nickname = obj.getString("nickname");
            gender = obj.getString("gender");
            home = obj.getString("home");
            city = obj.getString("city");
            email = obj.getString("email");
            avatar = obj.getString("avatar");
            status = obj.getString("status");
            data = obj.getString("data");
        }
    }

    /**
     * Returns the username that the request asked for, not the parsed username field.
     */
    public String getRequestValue()
    {
        return ((GetProfileRequest) request).getUsername();
    }

    public UserProfile toProfile()
    {
        // username is not passed to UserProfile; only the nine profile strings are.
        return new UserProfile(mobile, nickname, gender, home, city, email, avatar, status, data);
    }
}
