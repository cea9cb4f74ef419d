/*
 * Wraps a MediaRecorder that records microphone audio as AMR narrowband into a temp file and, on
 * stop, can read that file back into bytes. A non-null recorder means a recording is running.
 * startRecording stops any running session first, and every failure path releases the recorder and
 * sets it to null.
 */
package com.norvinor.helpers;

import android.media.MediaRecorder;

import com.norvinor.activities.MainActivity;
import com.norvinor.database.MediaType;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VoiceRecorder {
	private MediaRecorder recorder;
	private File outputFile;

	public boolean isRecording() {
		return (recorder != null);
	}

	public int getAmplitude() {
		return recorder == null ? 0 : recorder.getMaxAmplitude();
	}

	public byte[] stopRecording(boolean getData) {
		byte[] data = null;
		if (recorder != null) {
			try {
				// stop can throw a RuntimeException; the recorder is still released, and null is
				// returned without reading the file.
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
				recorder.release();
				recorder = null;
				return null;
			}
			recorder.release();
			recorder = null;

			if (getData) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);

				BufferedInputStream bis = null;
				try {
					bis = new BufferedInputStream(new FileInputStream(outputFile));
					int read;
					byte[] buffer = new byte[1024];
					while ((read = bis.read(buffer)) != -1) {
						baos.write(buffer, 0, read);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (bis != null) {
						try {
							bis.close();
						} catch (IOException e) {
						}
					}
				}
				// On a read error the bytes gathered so far are returned, which may be an empty
				// array.
				data = baos.toByteArray();
			}
		}
		return data;
	}

	public boolean startRecording(MainActivity context) {
		boolean ok = false;
		if (recorder != null) {
			// stop the current recording without reading its data
			stopRecording(false);
		}
		// A null temp file makes this return false without creating a recorder.
		outputFile = MediaType.getTempFile(context, "record.amr");
		if (outputFile != null) {
			try {
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(outputFile.getAbsolutePath());
				recorder.prepare();
				recorder.start();
				ok = true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			// Releases the partly configured recorder so that isRecording reports false after a
			// failed start.
			if (!ok) {
				stopRecording(false);
			}
		}
		return ok;
	}
}
