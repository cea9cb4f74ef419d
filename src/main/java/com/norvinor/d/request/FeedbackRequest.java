package com.norvinor.d.request;

import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;
import com.norvinor.d.response.FeedbackResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRequest extends ServerJsonRequest {
    private final String username, text;

    /**
     * currentUser and token authenticate the call; username is sent in the body.
     */
    public FeedbackRequest(String currentUser, String token, String username, String text) {
        super(currentUser, token);
        this.username = username;
        this.text = text;
    }

    /**
     * A null username or text drops that key, because put with null removes the mapping.
     */
    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject jObject = new JSONObject();
        jObject.put("username",username);
        jObject.put("text",text);
        return jObject;
    }

    @Override
    public ServerHttpResponse parseResponse(byte[] resultData) {
        return new FeedbackResponse(resultData, this);
    }

    @Override
    public String encode(ServerHost host) {
        return host.apiUrl("feedback");
    }

    @Override
    public ServiceType getEndpoint() {
        return ServiceType.API;
    }
}
