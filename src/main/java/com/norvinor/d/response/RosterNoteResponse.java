/*
 * Typed reply to a roster note update. parse stores nothing, so the contact and note this reply
 * belongs to are reachable only through the two getters.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.UpdateRosterNoteRequest;

import org.json.JSONObject;

public class RosterNoteResponse extends ServerJsonResponse
{
    public RosterNoteResponse(byte[] data, UpdateRosterNoteRequest request)
    {
        super(data, request);
    }

    @Override
    public void parse(JSONObject obj)
    {

    }

    /**
     * Name and value come from the request that was sent, not from the server body.
     */
    public String getName()
    {
        // The constructor accepts only an UpdateRosterNoteRequest, which is the type this cast
        // expects.
        return ((UpdateRosterNoteRequest) request).getUsername();
    }

    public String getValue()
    {
        return ((UpdateRosterNoteRequest) request).getNote();
    }
}
