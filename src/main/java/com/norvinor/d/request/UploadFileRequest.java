/*
 * Builds a multipart/form-data POST to the file service that carries one byte array as a single
 * file part, shared by the audio, image, photo and share uploads. A header and footer, built once
 * for the class, frame the data. The constructor fixes the total length, addAuthHeader announces
 * that length with the boundary, and writeBody sends the framed bytes in pieces while reporting
 * progress. Subclasses add only the path and the response type.
 */
package com.norvinor.d.request;

import com.norvinor.protocol.ProgressListener;
import com.norvinor.protocol.ServerHttpRequest;
import com.norvinor.net.ServiceType;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

public abstract class UploadFileRequest extends ServerHttpRequest {
    /**
     * These are shared by every instance and subclass. Their boundary text must match the one in
     * the Content-type header, or the server cannot split the parts.
     */
    private static byte[] header, footer;
    /**
     * The byte count of header, data and footer together, used both to size the write buffer and
     * as Content-Length.
     */
    private final int length;
    private final byte[] fileData;
    private final Object payload;

    static {
        StringBuilder buffer_header = new StringBuilder().append("--").append("----------------------------9ca5f1e807a1")
                .append("\r\n").append("Content-Disposition: form-data; name=\"uploadfile\"; filename=\"dummy\"\r\n")
                .append("Content-Type: application/octet-stream\r\n").append("\r\n");
        try {
            header = buffer_header.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder buffer_footer = new StringBuilder().append("\r\n").append("--")
                .append("----------------------------9ca5f1e807a1").append("--").append("\r\n");
        try {
            footer = buffer_footer.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public byte[] getFileData(){
        return fileData;
    }

    public Object getPayload() {
        return payload;
    }

    // Writes the body in chunks, reporting progress from 55 to 85 percent
    @Override
    public int writeBody(OutputStream out) {
        DataOutputStream output = new DataOutputStream(out);
        byte[] outBuf = new byte[length];
        System.arraycopy(header, 0, outBuf, 0, header.length);
        System.arraycopy(fileData, 0, outBuf, header.length, fileData.length);
        System.arraycopy(footer, 0, outBuf, header.length+fileData.length, footer.length);
        int step;
        int percentage=55;
        // The loop makes six writes, at 55, 60, 65, 70, 75 and 80 percent, and then one final
        // write follows. For length 70, step is 10: six writes cover 60 bytes and the last one
        // writes 10. For length 100, step is 16: six writes cover 96 bytes and the last one writes
        // 4.
        if(length%7==0){
            step = length / 7;
        }else{
            step = length / 6;
        }
        try {
            int offset = 0;
            while(percentage<=80){
                output.write(outBuf, offset, step);
                output.flush();
                notifyProgress(percentage);
                offset+=step;
                percentage+=5;
            }
            output.write(outBuf, offset, length-offset);
            output.flush();
            notifyProgress(85);
            return length;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public UploadFileRequest(String username, String password,
                              byte[] fileData, Object payload,
                              ProgressListener listener) {

        super(username, password);
        length = header.length + footer.length + fileData.length;
        this.fileData=fileData;
        this.payload=payload;
        // The listener is kept on the field inherited from the base class, which notifyProgress is
        // called through.
        this.listener=listener;
    }


    @Override
    public void addAuthHeader(HttpURLConnection conn){
        super.addAuthHeader(conn);
        conn.setRequestProperty("Content-type", "multipart/form-data; boundary=----------------------------9ca5f1e807a1");
        conn.setRequestProperty("Content-Length", String.valueOf(length));
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public ServiceType getEndpoint() {
        return ServiceType.FILE;
    }

}
