/*
 * Typed reply to an UploadShareRequest, built from the raw reply bytes.
 */
package com.norvinor.d.response;

import com.norvinor.d.request.UploadShareRequest;

/**
 * Adds nothing to ResultResponse; the body is parsed in its constructor.
 */
public class ShareResultResponse extends ResultResponse
{

    public ShareResultResponse(byte[] data, UploadShareRequest request)
    {
        super(data, request);
    }

}
