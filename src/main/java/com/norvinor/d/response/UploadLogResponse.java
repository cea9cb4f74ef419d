/*
 * Reply to a log upload. The constructor decodes the bytes as UTF-8 and reads one JSON value. If
 * that value is an object, it copies result and then either reason or id into fields. isOk and
 * toString read only those fields.
 */
package com.norvinor.d.response;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.d.request.UploadLogRequest;

/**
 * Parses in the constructor. Every field defaults to "", so isOk and toString see text even after
 * a parse failure.
 */
public class UploadLogResponse extends ServerHttpResponse
{
    private String result = "";

    private String id = "";
    private String reason = "";

    public UploadLogResponse(byte[] data, UploadLogRequest request)
    {
        super(data, request);

        // Null data leaves all three fields empty.
        if (data != null)
        {
            try
            {
                String response = new String(data, "UTF-8");

                JSONTokener jsonParser = new JSONTokener(response);
                // nextValue reads only the first value. A top-level array or string is not a
                // JSONObject, so the fields stay empty.
                Object json = jsonParser.nextValue();
                if (json instanceof JSONObject)
                {
                    JSONObject obj = (JSONObject) json;
                    // A missing "result" throws here, before reason or id are read, so both stay
                    // empty.
                    result = obj.getString("result");
                    // Reason and id are exclusive: when "reason" is present, "id" is not read even
                    // if it was sent.
                    if (obj.has("reason"))
                    {
                        reason = obj.getString("reason");
                    }
                    else if (obj.has("id"))
                    {
                        id = obj.getString("id");
                    }
                }
            }
            catch (JSONException e)
            {
                // The error is only printed; the response is kept with whatever fields were set
                // before it.
                e.printStackTrace();
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * False after any parse failure, because result then stays "".
     */
    public boolean isOk()
    {
        // The match is exact and case-sensitive, so "OK" counts as not ok.
        return result.equals("ok");
    }

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        // For example, result "ok" with id "42" gives "ok||42", and a failure with reason "taken"
        // gives "fail|taken|".
        buf.append(result).append("|").append(reason).append("|").append(id);
        return buf.toString();
    }
}
