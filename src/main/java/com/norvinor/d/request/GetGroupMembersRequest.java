/*
 * Asks the API service's groupchat_members path for one group, sending the group id in a JSON body
 * and reading the reply as a GroupMembersResponse. getGroupId returns the id the request was built
 * with, and the credentials pass unchanged to the base class.
 */
package com.norvinor.d.request;

import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;
import com.norvinor.d.response.GroupMembersResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupMembersRequest extends ServerJsonRequest {
    private final String groupId;

    public GetGroupMembersRequest(String username, String password, String groupId) {
        super(username, password);
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject jObject = new JSONObject();
        // A null groupId drops the key, leaving an empty object as the body.
        jObject.put("groupid", groupId);
        return jObject;
    }

    @Override
    public ServerHttpResponse parseResponse(byte[] resultData) {
        return new GroupMembersResponse(resultData, this);
    }

    @Override
    public String encode(ServerHost host) {
        return host.apiUrl("groupchat_members");
    }

    @Override
    public ServiceType getEndpoint() {
        return ServiceType.API;
    }
}
