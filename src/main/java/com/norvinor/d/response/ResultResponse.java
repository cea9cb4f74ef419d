/*
 * Base for upload results: the constructor decodes the body as UTF-8 JSON and keeps "result"
 * together with either "reason" or "url", while the file data and payload are read back from the
 * UploadFileRequest. A JSON error is printed and leaves the empty-string defaults in place, so
 * isOk then returns false.
 */
package com.norvinor.d.response;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.d.request.UploadFileRequest;

public abstract class ResultResponse extends ServerHttpResponse
{
    /**
     * The empty defaults mean isOk and toString never see null, even when data is null or parsing
     * fails.
     */
    private String result = "";

    private String url = "";
    private String reason = "";

    public ResultResponse(byte[] data, UploadFileRequest request)
    {
        super(data, request);

        if (data != null)
        {
            try
            {
                String response = new String(data, "UTF-8");

                JSONTokener jsonParser = new JSONTokener(response);
                // nextValue returns the first JSON value of any kind; a top-level array or string
                // fails the check below and all fields keep their defaults.
                Object json = jsonParser.nextValue();
                if (json instanceof JSONObject)
                {
                    JSONObject obj = (JSONObject) json;
                    // A missing "result" key throws here, and the catch leaves every field at its
                    // default.
                    result = obj.getString("result");
                    // "reason" wins when both keys are present, and url then stays empty.
                    if (obj.has("reason"))
                    {
                        reason = obj.getString("reason");
                    }
                    else if (obj.has("url"))
                    {
                        url = obj.getString("url");
                    }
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

    public byte[] getData()
    {
        return ((UploadFileRequest) request).getFileData();
    }

    public Object getPayload()
    {
        return ((UploadFileRequest) request).getPayload();
    }


    public String getUrl()
    {
        return url;
    }

    public boolean isOk()
    {
        return result.equals("ok");
    }

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        // For example, result "fail" with reason "size" prints fail|size|, and a success prints
        // ok|| followed by the url.
        buf.append(result).append("|").append(reason).append("|").append(url);
        return buf.toString();
    }
}
