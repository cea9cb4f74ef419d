/*
 * Response to SmsCodeWithUsernameRequest that reads nothing from the JSON body, so only what the
 * base class extracts is available.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.SmsCodeWithUsernameRequest;

import org.json.JSONObject;

public class NoResultAltResponse extends ServerJsonResponse {

    public NoResultAltResponse(byte[] resultData, SmsCodeWithUsernameRequest request) {
        super(resultData, request);
    }

    @Override
    public void parse(JSONObject jObject) {

    }
}
