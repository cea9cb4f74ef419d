package com.norvinor.d.request;

import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;
import com.norvinor.d.response.FeedbackResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRequest extends ServerJsonRequest {
    private final String username2, text;

    /**
     * The first two arguments are the call credentials; username2 is sent in the body as
     * "username".
     */
    public FeedbackRequest(String username, String password, String username2, String text) {
        super(username, password);
        this.username2 = username2;
        this.text = text;
    }

    /**
     * A null username2 or text drops that key, because put with null removes the mapping.
     */
    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject jObject = new JSONObject();
        jObject.put("username",username2);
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
