/*
 * Reads a username and mobile from the reply to an UploadAddressListAsyncRequest. getContacts
 * returns the set of addresses that the request carried rather than anything parsed from the
 * reply.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.UploadAddressListAsyncRequest;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponse extends ServerJsonResponse
{
    private String username;
    private String mobile;


    public UserInfoResponse(byte[] data, UploadAddressListAsyncRequest request)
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
        }
    }

    /**
     * Null until a successful reply has been parsed.
     */
    public String getUsername()
    {
        return username;
    }

    public HashSet<String> getContacts()
    {
        return ((UploadAddressListAsyncRequest) request).getAddressList();
    }
}
