/*
 * Sends a text log to the log service as a multipart/form-data POST. Its parts carry the username,
 * device name, version and type as text, and the log text as a file. The constructor encodes the
 * text, builds this instance's header and footer, and fixes the length. addAuthHeader then sends
 * that length with the boundary, and writeBody writes all the bytes at once.
 */
package com.norvinor.d.request;

import com.norvinor.protocol.ServerHttpRequest;
import com.norvinor.protocol.ServerHttpResponse;
import com.norvinor.d.response.UploadLogResponse;
import com.norvinor.net.ServerHost;
import com.norvinor.net.ServiceType;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

public class UploadLogRequest extends ServerHttpRequest {
    /**
     * These are per instance, unlike UploadFileRequest's static parts, because the header embeds
     * this request's field values.
     */
    private byte[] header, footer, fileData;
    /**
     * Counted in UTF-8 bytes, not characters, so each non-ASCII letter in a username adds more
     * than one.
     */
    private int length;

    private void buildMultipartParts(String username, String device, String version, String type, String fileName){
        // Four plain text parts come before the file part, each opened by a boundary line and
        // ended by CRLF. The username part holds the constructor's username, which is the same one
        // passed to the base class.
        StringBuilder buffer_header = new StringBuilder().append("--").append("----------------------------9ca5f1e807a1")
                .append("\r\n").append("Content-Disposition: form-data; name=\"username\"\r\n").append("\r\n").append(username)
                .append("\r\n").append("--").append("----------------------------9ca5f1e807a1").append("\r\n")
                .append("Content-Disposition: form-data; name=\"device\"\r\n").append("\r\n").append(device).append("\r\n")
                .append("--").append("----------------------------9ca5f1e807a1").append("\r\n")
                .append("Content-Disposition: form-data; name=\"version\"\r\n").append("\r\n").append(version).append("\r\n")
                .append("--").append("----------------------------9ca5f1e807a1").append("\r\n")
                .append("Content-Disposition: form-data; name=\"type\"\r\n").append("\r\n").append(type).append("\r\n")
                .append("--").append("----------------------------9ca5f1e807a1").append("\r\n")
                .append("Content-Disposition: form-data; name=\"uploadfile\"; filename=\"dummy\"\r\n")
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

    @Override
    public int writeBody(OutputStream out) {
        int totalWritten = 0;
        // A null fileData leaves the body empty and returns zero. An IOException also returns
        // zero, after its trace is printed.
        if(fileData!=null){
            DataOutputStream output = new DataOutputStream(out);
            byte[] outBuf = new byte[length];
            System.arraycopy(header, 0, outBuf, 0, header.length);
            System.arraycopy(fileData, 0, outBuf, header.length, fileData.length);
            System.arraycopy(footer, 0, outBuf, header.length+fileData.length, footer.length);
            try {
                // Unlike UploadFileRequest, the whole body goes out in one write, with no progress
                // reports.
                output.write(outBuf, 0, length);
                output.flush();
                totalWritten=length;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return totalWritten;
    }

    public UploadLogRequest(String username, String password,
                              String textData, String devicename,
                              String version, String type, String file_name) {

        super(username, password);
        try {
            fileData=textData.getBytes("utf-8");
            buildMultipartParts(username, devicename, version, type, file_name);
            // This must follow buildMultipartParts, because it reads the header and footer that
            // call sets.
            length = header.length + footer.length + fileData.length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void addAuthHeader(HttpURLConnection conn){
        super.addAuthHeader(conn);
        conn.setRequestProperty("Content-type", "multipart/form-data; boundary=----------------------------9ca5f1e807a1");
        // This value must equal the bytes writeBody sends, so any change to the parts must keep
        // length computed from the same arrays.
        conn.setRequestProperty("Content-Length", String.valueOf(length));
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String encode(ServerHost host) {
        return host.apiUrl("upload/log");
    }

    @Override
    public ServiceType getEndpoint() {
        return ServiceType.LOG;
    }

    @Override
    public ServerHttpResponse parseResponse(byte[] resultData) {
        return new UploadLogResponse(resultData, this);
    }
}
