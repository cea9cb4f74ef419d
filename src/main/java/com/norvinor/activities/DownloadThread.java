/*
 * Downloads a URL into a target file on its own thread and updates a progress bar as bytes arrive.
 * run creates the parent directory, streams the body in 1 KB chunks, then dismisses the dialog and
 * reports through the callback. setDialog must be called before the thread starts, because run
 * dismisses that dialog at the end on every path. The result is true only when the stream reached
 * its end without the thread being interrupted.
 */
package com.norvinor.activities;

import android.app.Dialog;
import android.widget.ProgressBar;

import com.norvinor.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadThread extends Thread {
    final BaseActivity host;	
	private Dialog dialog;
	private ProgressBar progressBar;
	private String url;
	private File target;
	private DownloadCallback callback;
	public DownloadThread(BaseActivity host, String url, File target, ProgressBar progressbar, DownloadCallback callback) {
		super();
	    this.host=host;
		this.progressBar=progressbar;
		this.url=url;
		this.target=target;
		this.callback=callback;
	}

	public void setDialog(Dialog d) {
		this.dialog = d;
	}

	@Override
	public void run() {
		Logger.info("BaseActivity","DownloadThead run()");
		boolean result = false;
		InputStream is = null;
        FileOutputStream fos = null;
		try {
			// The parent directory is the absolute path up to the last name segment:
			// "/sdcard/tmp/new.apk" gives "/sdcard/tmp/".
			String [] temp = target.getAbsolutePath().split("/");
			String parent = target.getAbsolutePath().substring(0, target.getAbsolutePath().lastIndexOf(temp[temp.length-1]));
			File dir = new File(parent);
			if (!dir.exists())
				dir.mkdirs();
		    URL u = new URL(url);
        	HttpURLConnection conn = (HttpURLConnection)u.openConnection();
            conn.connect();
            int contentLength = conn.getContentLength();
        	is = conn.getInputStream();
            fos = new FileOutputStream(target);
            byte[]buffer = new byte[1024];
            int len = 0;
            int status = 0;
            boolean written = true;
            while (true) {
                // With a non-empty buffer, read returns at least one byte or -1 at end of stream,
                // so the else branch runs only at end of stream.
                len = is.read(buffer);
                if (len > 0)
                    status += len;
                // without a content length (-1) the bar is left as it is
                if (contentLength > 0) {
                    // Cumulative percentage: 512 of 2048 bytes gives 0.25, shown as 25.
                    float ratio=(float)status/(float)contentLength;
                    progressBar.setProgress((int)(ratio*100.0f));
                }
                if (len > 0) {
	                fos.write(buffer, 0, len);
	                // Checked after each write; an interrupt leaves a partial file and reports
	                // false.
	                if (this.isInterrupted()) {
	                	written = false;
	                	break;
	                }
                } else {
                	result = written;
                	break;
                }
            }
            // The finally block closes both streams again, which covers the paths where an
            // exception skipped these calls.
            fos.close();
            is.close();
        }  catch (MalformedURLException e) {
        	e.printStackTrace();
        	result = false;
        }catch (IOException e) {
        	e.printStackTrace();
        	result = false;
        } finally {
        	if (null != fos) {
        		try {
					fos.close();
				} catch (IOException e) {
				}
        	}
        	if (null != is) {
        		try {
					is.close();
				} catch (IOException e) {
				}
        	}
        }
		dialog.dismiss();
		// Called on this download thread, not on the UI thread.
		callback.onResult(result);
	}

}
