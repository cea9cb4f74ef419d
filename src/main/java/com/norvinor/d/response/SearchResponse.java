/*
 * Reply to a user search. On success, parse copies nine string fields from the JSON object. The
 * getters expose the username and a UserProfile built from the other eight.
 */
package com.norvinor.d.response;

import com.norvinor.social.UserProfile;
import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.SearchRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResponse extends ServerJsonResponse {
    /**
     * username is kept apart; getUserInfo does not pass it to the profile.
     */
    private String username, mobile, nickname, gender, home, city, email, avatar, status;

    public SearchResponse(byte[] resultData, SearchRequest request) {
        super(resultData, request);
    }

    @Override
    public void parse(JSONObject jObject) throws JSONException {
        // Fields stay null unless the call succeeded; getString throws JSONException if any of
        // these nine keys is missing.
        if (isSuccess()) {
            // A missing key stops the parse at that line, leaving the earlier fields set and the
            // later ones null.
            username = jObject.getString("username");
            mobile = jObject.getString("mobile");
            nickname = jObject.getString("nickname");
            gender = jObject.getString("gender");
            home = jObject.getString("home");
            city = jObject.getString("city");
            email = jObject.getString("email");
            avatar = jObject.getString("avatar");
            status = jObject.getString("status");
        }
    }

    public String getUsername() {
        return username;
    }

    public UserProfile getUserInfo() {
        // Built from the parsed fields, so before a successful parse every profile value passed in
        // is null.
        return new UserProfile(mobile, nickname, gender, home, city, email, avatar, status, null);
    }
}
