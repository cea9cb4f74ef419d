/*
 * Holds the raw bytes returned for a GetRequest and reports the request's path as their source.
 */
package com.norvinor.d.response;

import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.d.request.GetRequest;

public class BinaryResponse extends ServerHttpResponse
{
    byte[] data;

    public BinaryResponse(byte[] data, GetRequest request)
    {
        super(data, request);
        this.data = data;
    }


    public String getSource()
    {
        return ((GetRequest) request).getPath();
    }

    public byte[] getData()
    {
        return data;
    }

    public boolean hasData()
    {
        // Null and zero-length bodies both count as having no data.
        return data != null && data.length != 0;
    }

    @Override
    public String toString()
    {
        // A null body prints as 0, for example "0 bytes from " followed by the encoded request.
        return (data == null ? 0 : data.length) + " bytes from " + request.encode(null);
    }
}
