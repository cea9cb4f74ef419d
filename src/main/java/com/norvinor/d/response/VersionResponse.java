/*
 * Decodes an upgrade-check reply in the constructor: the body is read as UTF-8 JSON, and its
 * version, url and desc keys fill the fields. A JSON error is printed and the fields keep their
 * defaults, version -1 and empty strings.
 */
package com.norvinor.d.response;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.d.request.UpgradeRequest;

public class VersionResponse extends ServerHttpResponse
{
    /**
     * Stays -1 when data is null, the body is not a JSON object, or the version text is empty.
     */
    private int version = -1;

    private String url = "";
    private String desc = "";

    public VersionResponse(byte[] data, UpgradeRequest request)
    {
        super(data, request);

        if (data != null)
        {
            try
            {
                String response = new String(data, "UTF-8");

                JSONTokener jsonParser = new JSONTokener(response);
                Object json = jsonParser.nextValue();
                if (json instanceof JSONObject)
                {
                    JSONObject obj = (JSONObject) json;
                    // A missing "version" key throws before url and desc are read, so those stay
                    // empty.
                    String versionStr = obj.getString("version");
                    // An empty version string keeps -1 but url and desc are still read; "12"
                    // becomes 12.
                    if (!TextUtils.isEmpty(versionStr))
                    {
                        version = Integer.parseInt(versionStr);
                    }
                    url = obj.getString("url");
                    desc = obj.getString("desc");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
    }

    public int getVersion()
    {
        return version;
    }

    public String getUrl()
    {
        return url;
    }

    public String getDesc()
    {
        return desc;
    }
}
