/*
 * Sends photo bytes as a multipart upload to the upload/photo path, reusing UploadFileRequest for
 * the body, headers and progress, and reads the reply as a PhotoResultResponse.
 */
package com.norvinor.d.request;

import com.norvinor.protocol.ProgressListener;
import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.d.response.PhotoResultResponse;
import com.norvinor.net.ServerHost;

public class UploadPhotoRequest extends UploadFileRequest {
    public UploadPhotoRequest(String username, String password,
                              byte[] fileData, Object payload,
                              ProgressListener listener) {
        // payload is kept as given and returned by getPayload.
        super(username, password, fileData, payload, listener);
    }

    @Override
    public String encode(ServerHost host) {
        return host.apiUrl("upload/photo");
    }

    @Override
    public ServerHttpResponse parseResponse(byte[] resultData) {
        return new PhotoResultResponse(resultData, this);
    }
}
