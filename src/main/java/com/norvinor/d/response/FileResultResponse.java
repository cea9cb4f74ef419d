package com.norvinor.d.response;

import com.norvinor.d.request.UploadPhotoRequest;

/**
 * Adds nothing to ResultResponse; the body is parsed in its constructor.
 */
public class FileResultResponse extends ResultResponse
{

    public FileResultResponse(byte[] data, UploadPhotoRequest request)
    {
        super(data, request);
    }
}
