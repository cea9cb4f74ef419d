/*
 * Builds one LocationInfo per element of the "geo" array in a successful reply to a NearbyRequest,
 * pairing each username with a LatLng, a gender and a distance text.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerJsonResponse;
import com.norvinor.d.request.NearbyRequest;
import com.norvinor.social.LocationInfo;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyPeopleResponse extends ServerJsonResponse
{
    private ArrayList<LocationInfo> people;

    public NearbyPeopleResponse(byte[] data, NearbyRequest request)
    {
        super(data, request);
    }

    @Override
    public void parse(JSONObject obj) throws JSONException
    {
        // A new list on every parse; it stays empty when the reply failed.
        people = new ArrayList<>();
        if (isSuccess())
        {
            JSONArray locs = obj.getJSONArray("geo");
            for (int i = 0; i < locs.length(); i++)
            {
                JSONObject jsonObject = (JSONObject) locs.get(i);
                String username = jsonObject.getString("username");
                double latitude = jsonObject.getDouble("latitude");
                double longitude = jsonObject.getDouble("longitude");
                String gender = jsonObject.getString("gender");
                // The distance is kept as the server's text and is not converted to a number.
                String dist = jsonObject.getString("dist");

                // The LatLng constructor clamps latitude to [-90, 90] and wraps longitude into
                // [-180, 180), so a longitude of 190 is stored as -170.
                people.add(new LocationInfo(username, new LatLng(latitude, longitude), gender, dist));
            }
        }
    }

    public ArrayList<LocationInfo> getPeople()
    {
        return people;
    }
}
