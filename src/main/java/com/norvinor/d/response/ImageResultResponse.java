package com.norvinor.d.response;

import com.norvinor.d.request.UploadAudioRequest;

/**
 * Adds nothing to ResultResponse; the body is parsed in its constructor.
 */
public class ImageResultResponse extends ResultResponse
{

    public ImageResultResponse(byte[] data, UploadAudioRequest request)
    {
        super(data, request);
    }
}
