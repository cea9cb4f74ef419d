/*
 * Sends a position to the LBS service's nearby_friends path and reads the reply as a
 * NearbyUsersResponse. The position is the only body content, and the credentials go to the base
 * class.
 */
package com.norvinor.d.request;

import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;
import com.norvinor.d.response.NearbyUsersResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyFriendsRequest extends ServerJsonRequest {
    private final LatLng location;

    public NearbyFriendsRequest(String username, String password, LatLng location) {
        super(username, password);
        this.location = location;
    }


    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject jObject = new JSONObject();
        // location must not be null, since its fields are read here. Both coordinates go out as
        // JSON numbers, for example 52.5 and 13.4.
        jObject.put("latitude",location.latitude);
        jObject.put("longitude",location.longitude );
        return jObject;
    }

    @Override
    public ServerHttpResponse parseResponse(byte[] resultData) {
        return new NearbyUsersResponse(resultData, this);
    }


    @Override
    public String encode(ServerHost host) {
        return host.apiUrl("nearby_friends");
    }

    @Override
    public ServiceType getEndpoint() {
        return ServiceType.LBS;
    }
}
