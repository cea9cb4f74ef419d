/*
 * Typed server reply to a ProfileRequest. The constructor hands the bytes and request to
 * ServerJsonResponse, and parse stores nothing.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.ProfileRequest;

import org.json.JSONObject;

public class SetProfileResponse extends ServerJsonResponse
{
    public SetProfileResponse(byte[] data, ProfileRequest request)
    {
        super(data, request);

    }

    /**
     * The body is not read here.
     */
    @Override
    public void parse(JSONObject obj)
    {
    }
}
