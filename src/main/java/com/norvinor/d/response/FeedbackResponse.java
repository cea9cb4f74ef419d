/*
 * Typed server reply to a FeedbackRequest. The constructor hands the bytes and request to
 * ServerJsonResponse, and parse stores nothing.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.FeedbackRequest;

import org.json.JSONObject;

public class FeedbackResponse extends ServerJsonResponse
{
    public FeedbackResponse(byte[] data, FeedbackRequest request)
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
