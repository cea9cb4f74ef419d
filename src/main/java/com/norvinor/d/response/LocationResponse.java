/*
 * Acknowledges a SetGeoRequest; the body is ignored and getLocation returns the LatLng that the
 * request carried.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.SetGeoRequest;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

public class LocationResponse extends ServerJsonResponse
{
    public LocationResponse(byte[] data, SetGeoRequest request)
    {
        super(data, request);
    }

    @Override
    public void parse(JSONObject obj)
    {

    }

    public LatLng getLocation()
    {
        return ((SetGeoRequest) request).getLocation();
    }
}
