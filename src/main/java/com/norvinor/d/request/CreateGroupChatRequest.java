/*
 * Asks the API service to create a group chat with a given name and reads the reply as a
 * GroupDetailResponse. The body carries only the name, while username and password go to the base
 * class.
 */
package com.norvinor.d.request;

import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;
import com.norvinor.d.response.GroupDetailResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupChatRequest extends ServerJsonRequest {
    private final String name;

    public CreateGroupChatRequest(String username, String password, String name) {
        super(username, password);
        this.name = name;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        // A null name leaves the body as an empty object, since put with null removes the key.
        JSONObject jObject = new JSONObject();
        jObject.put("name", name);
        return jObject;
    }

    @Override
    public ServerHttpResponse parseResponse(byte[] resultData) {
        return new GroupDetailResponse(resultData, this);
    }

    @Override
    public String encode(ServerHost host) {
        return host.apiUrl("groupchat_create");
    }

    @Override
    public ServiceType getEndpoint() {
        return ServiceType.API;
    }
}
