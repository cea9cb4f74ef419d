/*
 * Wraps the server's reply to a SetSettingRequest; parse ignores the JSON body, so callers get
 * only what the base class keeps.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.SetSettingRequest;

import org.json.JSONObject;

public class AckResponse extends ServerJsonResponse
{

    public AckResponse(byte[] data, SetSettingRequest request)
    {
        super(data, request);
    }

    @Override
    public void parse(JSONObject obj)
    {

    }
}
