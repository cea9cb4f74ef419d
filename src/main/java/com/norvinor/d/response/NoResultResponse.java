/*
 * Response to SmsCodeRequest whose parse ignores the JSON, leaving callers only what the base
 * class provides.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.SmsCodeRequest;

import org.json.JSONObject;

public class NoResultResponse extends ServerJsonResponse {
    public NoResultResponse(byte[] resultData, SmsCodeRequest request) {
        super(resultData, request);
    }

    @Override
    public void parse(JSONObject jObject){}
}
