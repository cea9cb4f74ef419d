/*
 * Each constant maps to a subfolder of the app's external files directory, which is created on
 * first use. getFile hashes the key, so any url or local key becomes a flat file name, and
 * saveData, isStored and readData all go through it. Without external storage the lookups give
 * null rather than throwing. The static helpers also give a temp folder whose files are named by
 * the caller, not hashed.
 */
package com.norvinor.database;

import android.content.Context;
import android.text.TextUtils;

import com.norvinor.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Media kept on the storage card, one folder per kind. A file is named by the md5 of its key,
 * which is either the server url or the local "user$chat$id" key of a message not uploaded yet.
 */
public enum MediaType {
	image("images"), audio("audio"), data("data");

	private final String folder;

	MediaType(String folder) {
		this.folder = folder;
	}

	/**
	 * Returns null for an empty key or when there is no storage.
	 */
	File getFile(String key, Context context) {
		// The folder is looked up, and created if needed, only for a non-empty key.
		File dir = TextUtils.isEmpty(key) ? null : getStorageDir(context, folder);
		// The same key always hashes to the same name, so a later read finds what an earlier save
		// wrote.
		return dir == null ? null : new File(dir, CommonUtils.md5Hex(key));
	}

	public boolean saveData(String key, byte[] data, Context context) {
		return CommonUtils.writeFile(getFile(key, context), data);
	}

	/**
	 * Keeps the uploaded bytes under their server url as well, so the sender's copy is read from
	 * the card. False when they could not be written.
	 */
	public boolean isStored(String url, byte[] data, Context context) {
		return saveData(url, data, context);
	}

	/**
	 * Returns null when nothing is stored under the key.
	 */
	public byte[] readData(String key, Context context) {
		File file = getFile(key, context);
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			// A file that vanishes between the exists check and the open gives null through the
			// catch.
			return CommonUtils.readStreamToBytes(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * The app's folder on the storage card, or null without one.
	 */
	public static File getStorageDir(Context context) {
		return context.getExternalFilesDir(null);
	}

	public static File getStorageDir(Context context, String name) {
		File storage = getStorageDir(context);
		if (storage == null) {
			return null;
		}
		File dir = new File(storage, name);
		// isDirectory is checked first, so mkdirs runs only when the folder is missing; a path
		// that exists as a plain file gives null.
		return (dir.isDirectory() || dir.mkdirs()) ? dir : null;
	}

	public static File getTempDir(Context context) {
		return getStorageDir(context, "temp");
	}

	/**
	 * The file may not exist yet; null without storage.
	 */
	public static File getTempFile(Context context, String name) {
		File dir = getTempDir(context);
		return dir == null ? null : new File(dir, name);
	}

	public static File findTempFile(Context context, String name) {
		File file = getTempFile(context, name);
		return (file != null && file.exists()) ? file : null;
	}
}
