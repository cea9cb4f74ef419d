/*
 * Turns a successful reply to an address-list upload into the caller's username and mobile plus
 * one ContactEntry per element of the "addresslist" array. parse creates a new list before the
 * success check, so getAddressList returns an empty list, not null, after a failed reply that was
 * parsed.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.UploadAddressListSyncRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListResponse extends ServerJsonResponse
{
    private String username;
    private String mobile;
    private ArrayList<ContactEntry> addressList;


    public AddressListResponse(byte[] data, UploadAddressListSyncRequest request)
    {
        super(data, request);
    }

    @Override
    public void parse(JSONObject obj) throws JSONException
    {
        addressList = new ArrayList<ContactEntry>();
        if (isSuccess())
        {
            username = obj.getString("username");
            mobile = obj.getString("mobile");
            JSONArray users = obj.getJSONArray("addresslist");
            for (int i = 0; i < users.length(); i++)
            {
                JSONObject jsonObject = (JSONObject) users.get(i);
                // This local shadows the mobile field, so each contact's number goes into its
                // ContactEntry and leaves the field alone.
                String mobile = jsonObject.getString("mobile");
                String name = jsonObject.getString("name");
                String status = jsonObject.getString("status");
                // A missing key or a non-boolean value throws JSONException here, and the entries
                // after it are not added.
                boolean registered = jsonObject.getBoolean("registered");

                addressList.add(new ContactEntry(mobile, status, name, registered));
            }
        }
    }

    public String getUsername()
    {
        return username;
    }

    public ArrayList<ContactEntry> getAddressList()
    {
        return addressList;
    }
}
