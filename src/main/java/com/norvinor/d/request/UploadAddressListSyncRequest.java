/*
 * Uploads address strings, an init flag and a mobile number to the upload_sync path of the
 * address-list service, and reads the reply as an AddressListResponse. Unlike the async variant,
 * it offers no getter for the set.
 */
package com.norvinor.d.request;

import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;
import com.norvinor.d.response.AddressListResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadAddressListSyncRequest extends ServerJsonRequest {
    private final HashSet<String> addressList;
    private final boolean init;
    private final String mobile;

    public UploadAddressListSyncRequest(String username, String password,
                                        HashSet<String> addressList, boolean init, String mobile) {
        super(username, password);
        this.addressList = addressList;
        this.init = init;
        this.mobile = mobile;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject jObject = new JSONObject();
        jObject.put("init", init);
        // A null mobile removes its key, while init is always present as a JSON boolean.
        jObject.put("mobile", mobile);
        JSONArray array = new JSONArray();
        // Each entry becomes one array element in the set's iteration order, which HashSet does
        // not fix. Duplicates cannot occur because the source is a set.
        for(String s : addressList){
            array.put(s);
        }
        jObject.put("addresslist", array);
        return jObject;
    }

    @Override
    public ServerHttpResponse parseResponse(byte[] resultData) {
        return new AddressListResponse(resultData, this);
    }


    @Override
    public String encode(ServerHost host) {
        return host.apiUrl("upload_sync");
    }

    @Override
    public ServiceType getEndpoint() {
        return ServiceType.ADDRESSLIST;
    }

}
