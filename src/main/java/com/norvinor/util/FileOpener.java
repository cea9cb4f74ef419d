/*
 * Maps a file's extension to a MIME type, builds an ACTION_VIEW intent for the file's URI with
 * that type, and starts it. When no activity accepts it, the failure is logged and false is
 * returned.
 */
package com.norvinor.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Opens a file in the app that views its type.
 */
public class FileOpener {

	/**
	 * The type comes from the file's extension. Returns false when the type is unknown or no app
	 * views it.
	 */
	public static boolean openFile(File file, Context context) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0)
			return false;

		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(dot + 1).toLowerCase(Locale.US));
		if (type == null)
			return false;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type);
		// Needed when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.error("FileOpener", "no app opens " + type);
			return false;
		}
		return true;
	}
}
