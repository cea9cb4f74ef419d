/*
 * Sends a position and an optional gender to the LBS service's nearby path and reads the reply as
 * a NearbyPeopleResponse.
 */
package com.norvinor.d.request;

import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;
import com.norvinor.d.response.NearbyPeopleResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyRequest extends ServerJsonRequest {
    private final LatLng location;
    private final String gender;

    public NearbyRequest(String username, String password, LatLng location, String gender) {
        super(username, password);
        this.location = location;
        this.gender = gender;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject jObject = new JSONObject();
        jObject.put("latitude", location.latitude);
        jObject.put("longitude", location.longitude);
        // A null gender is written as JSONObject.NULL, so the body still has a gender key holding
        // a JSON null. Passing plain null would remove the key instead, which is what
        // SetGeoRequest does.
        jObject.put("gender", gender==null? JSONObject.NULL: gender);
        return jObject;
    }

    @Override
    public ServerHttpResponse parseResponse(byte[] resultData) {
        return new NearbyPeopleResponse(resultData, this);
    }


    @Override
    public String encode(ServerHost host) {
        return host.apiUrl("nearby");
    }

    @Override
    public ServiceType getEndpoint() {
        return ServiceType.LBS;
    }
}
