/*
 * Sends a position and a gender to the LBS service's setgeo path and reads the reply as a
 * LocationResponse. getLocation returns the same LatLng the request was built with.
 */
package com.norvinor.d.request;

import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.protocol.ServerJsonRequest;
import com.norvinor.d.response.LocationResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class SetGeoRequest extends ServerJsonRequest {
    private final LatLng location;
    private final String gender;

    public SetGeoRequest(String username, String password, LatLng location, String gender) {
        super(username, password);
        this.location = location;
        this.gender=gender;
    }

    public LatLng getLocation() {
        return location;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject jObject = new JSONObject();
        // Longitude is put before latitude here, but key order carries no meaning in a JSON
        // object, so the body matches requests that put latitude first.
        jObject.put("longitude",location.longitude);
        jObject.put("latitude", location.latitude);
        // Unlike NearbyRequest, a null gender goes straight to put and so removes the key.
        jObject.put("gender", gender);
        return jObject;
    }

    @Override
    public ServerHttpResponse parseResponse(byte[] resultData) {
        return new LocationResponse(resultData, this);
    }


    @Override
    public String encode(ServerHost host) {
        return host.apiUrl("setgeo");
    }

    @Override
    public ServiceType getEndpoint() {
        return ServiceType.LBS;
    }
}
