/*
 * Result of an audio upload; parsing and accessors come unchanged from ResultResponse.
 */
package com.norvinor.d.response;

import com.norvinor.d.request.UploadAudioRequest;

public class AudioResultResponse extends ResultResponse
{

    public AudioResultResponse(byte[] data, UploadAudioRequest request)
    {
        super(data, request);
    }
}
