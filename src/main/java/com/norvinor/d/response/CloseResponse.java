package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.DeleteGeoRequest;

import org.json.JSONObject;

public class CloseResponse extends ServerJsonResponse
{
    public CloseResponse(byte[] data, DeleteGeoRequest request)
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
