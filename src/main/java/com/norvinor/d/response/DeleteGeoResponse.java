/*
 * Typed server reply to a DeleteGeoRequest. The constructor hands the bytes and request to
 * ServerJsonResponse, and parse stores nothing.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.DeleteGeoRequest;

import org.json.JSONObject;

public class DeleteGeoResponse extends ServerJsonResponse
{
    public DeleteGeoResponse(byte[] data, DeleteGeoRequest request)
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
