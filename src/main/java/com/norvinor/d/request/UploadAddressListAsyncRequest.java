/*
 * Uploads a set of address strings, an init flag and a mobile number to the upload_async path of
 * the address-list service, and reads the reply as a UserInfoResponse. The body is built the same
 * way as in UploadAddressListSyncRequest; only the path and response type differ.
 */
package com.norvinor.d.request;

import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;
import com.norvinor.d.response.UserInfoResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadAddressListAsyncRequest extends ServerJsonRequest {
    private final HashSet<String> addressList;
    private final boolean init;
    private final String mobile;

    public UploadAddressListAsyncRequest(String username, String password,
                                         HashSet<String> addressList, boolean init, String mobile) {
        super(username, password);
        this.addressList = addressList;
        this.init = init;
        this.mobile = mobile;
    }

    /**
     * Returns the very set passed to the constructor, not a copy, so later changes to that set
     * show here.
     */
    public HashSet<String> getAddressList() {
        return addressList;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject jObject = new JSONObject();
        jObject.put("init", init);
        jObject.put("mobile", mobile);
        JSONArray array = new JSONArray();
        // HashSet has no defined order, so the array order is arbitrary. An empty set yields an
        // empty array, and the set must not be null.
        for(String s : addressList){
            array.put(s);
        }
        jObject.put("addresslist", array);
        return jObject;
    }

    @Override
    public ServerHttpResponse parseResponse(byte[] resultData) {
        return new UserInfoResponse(resultData, this);
    }


    @Override
    public String encode(ServerHost host) {
        return host.apiUrl("upload_async");
    }

    @Override
    public ServiceType getEndpoint() {
        return ServiceType.ADDRESSLIST;
    }
}
