/*
 * Result of an image upload; parsing and accessors come unchanged from ResultResponse.
 */
package com.norvinor.d.response;

import com.norvinor.d.request.UploadImageRequest;

public class ImageResultResponse extends ResultResponse
{
    public ImageResultResponse(byte[] data, UploadImageRequest request)
    {
        super(data, request);
    }
}
