/*
 * Sends image bytes as a multipart upload to the upload/image path, reusing UploadFileRequest for
 * the body, headers and progress, and reads the reply as an ImageResultResponse.
 */
package com.norvinor.d.request;

import com.norvinor.protocol.ProgressListener;
import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.d.response.ImageResultResponse;
import com.norvinor.net.ServerHost;

public class UploadImageRequest extends UploadFileRequest {
    public UploadImageRequest(String username, String password,
                              byte[] fileData, Object payload,
                              ProgressListener listener) {
        // payload is kept as given and returned by getPayload.
        super(username, password, fileData, payload, listener);
    }

    @Override
    public String encode(ServerHost host) {
        return host.apiUrl("upload/image");
    }

    @Override
    public ServerHttpResponse parseResponse(byte[] resultData) {
        return new ImageResultResponse(resultData, this);
    }
}
