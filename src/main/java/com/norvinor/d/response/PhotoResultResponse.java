/*
 * Typed reply to an UploadPhotoRequest, built from the raw reply bytes.
 */
package com.norvinor.d.response;

import com.norvinor.d.request.UploadPhotoRequest;

/**
 * Adds nothing to ResultResponse; the body is parsed in its constructor.
 */
public class PhotoResultResponse extends ResultResponse
{

    public PhotoResultResponse(byte[] data, UploadPhotoRequest request)
    {
        super(data, request);
    }
}
