/*
 * Sends one group id to the API service's groupchat_attrs path and reads the reply as a
 * GroupInfoResponse. getGroupId returns the id the request was built with, and the credentials
 * pass unchanged to the base class.
 */
package com.norvinor.d.request;

import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;
import com.norvinor.d.response.GroupInfoResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatAttrsRequest extends ServerJsonRequest {
    private final String groupId;

    public GroupChatAttrsRequest(String username, String password, String groupId) {
        super(username, password);
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject jObject = new JSONObject();
        // A null groupId leaves the key out, so the server receives an empty object.
        jObject.put("groupid",groupId);
        return jObject;
    }

    @Override
    public ServerHttpResponse parseResponse(byte[] resultData) {
        return new GroupInfoResponse(resultData, this);
    }

    @Override
    public String encode(ServerHost host) {
        return host.apiUrl("groupchat_attrs");
    }

    @Override
    public ServiceType getEndpoint() {
        return ServiceType.API;
    }
}
