/*
 * Every load takes one path: bind records the url under the target's key, a memory hit is
 * delivered at once, and otherwise one of three pool threads reads the card, downloads when
 * allowed, saves, decodes and calls deliver. deliver posts to the main looper and drops the result
 * when keyUrls no longer maps the key to that url. Image bytes always go under MediaType.image,
 * while loadData uses the caller's type and hands back raw bytes without decoding. keyUrls is used
 * from pool and main threads, so every access holds its lock.
 */
package com.norvinor.database;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LruCache;

import com.norvinor.MainApplication;
import com.norvinor.helpers.ImageUtil;
import com.norvinor.net.ServerManager;
import com.norvinor.util.CommonUtils;
import com.norvinor.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images, photos, GIFs and audio from the file server urls. Downloads are kept on the card
 * (MediaType) and decoded images in memory. The int of the image calls is the size class: 0 and 1
 * are avatars and member photos, decoded small and kept with the photos; 2 and above are whole
 * images. Targets are told on the main thread; a target with a key is skipped when a later load
 * was asked for the same key with another url, as happens to a recycled list row.
 */
public class MediaLoader {
	/**
	 * Width and height bound passed to ImageUtil for size classes 0 and 1; larger classes pass 0
	 * for both.
	 */
	private static final int PHOTO_SIZE = 80;
	private final MainApplication app;
	private final Handler mainHandler;
	/**
	 * At most three loads run at once; later ones wait in the executor's queue, and close does not
	 * shut it down.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * sizeOf is not overridden, so the limit counts entries rather than bytes: at most 30 whole
	 * images stay decoded.
	 */
	private final LruCache<String, Drawable> images = new LruCache<String, Drawable>(30);
	/**
	 * Holds size classes 0 and 1, at most 100 entries.
	 */
	private final LruCache<String, Drawable> photos = new LruCache<String, Drawable>(100);
	/**
	 * Latest url asked for each target key; weak keys let the entry of a discarded view vanish
	 * without a cancel call.
	 */
	private final WeakHashMap<Object, String> keyUrls = new WeakHashMap<Object, String>();

	public MediaLoader(MainApplication app) {
		this.app = app;
		// Results are posted to the application's main looper whichever thread called the load
		// method.
		this.mainHandler = new Handler(app.getMainLooper());
	}

	/**
	 * Downloads a voice message into the audio folder; the target gets its bytes.
	 */
	public void loadAsync(String url, LoadTarget target) {
		loadData(url, MediaType.audio, target);
	}

	public void loadAsync(String url, int size, LoadTarget target) {
		loadImage(url, size, target);
	}

	public void loadImage(String url, int size, LoadTarget target) {
		load(url, size, true, target);
	}

	public void loadPhoto(String url, int size, LoadTarget target) {
		load(url, size, true, target);
	}

	/**
	 * Reads only what is in memory or on the card; null when the url was never downloaded.
	 */
	public void loadCached(String url, int size, LoadTarget target) {
		load(url, size, false, target);
	}

	/**
	 * Downloads the url again even when it is on the card.
	 */
	public void loadRemote(final String url, final int size, final LoadTarget target) {
		// Binding before the pool runs means a later load for the same key overrides this one even
		// if this one finishes last.
		bind(url, target);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				byte[] data = download(url);
				if (data != null) {
					// The fresh bytes replace the card copy, and decode replaces the memory entry,
					// so later cached reads get the new image.
					MediaType.image.saveData(url, data, app);
				}
				deliver(url, target, decode(url, size, data));
			}
		});
	}

	/**
	 * The target gets the GIF's bytes.
	 */
	public void loadGif(String url, LoadTarget target) {
		loadData(url, MediaType.data, target);
	}

	public Drawable getCachedImage(String url) {
		return getCached(url, 2);
	}

	public Drawable getCachedPhoto(String url) {
		return getCached(url, 0);
	}

	/**
	 * The url a photo is loaded from, or null when there is none.
	 */
	public String getPhotoUrl(String url) {
		return TextUtils.isEmpty(url) ? null : url;
	}

	public String getImageFilePath(String url) {
		// Only the path is built; the file may not exist yet.
		File file = MediaType.image.getFile(url, app);
		return file == null ? null : file.getAbsolutePath();
	}

	public String getAudioFilePath(String url) {
		File file = MediaType.audio.getFile(url, app);
		return file == null ? null : file.getAbsolutePath();
	}

	/**
	 * Frees the decoded images. Loads under way still finish, since the importer's loads mark
	 * messages downloaded.
	 */
	public void close() {
		images.evictAll();
		photos.evictAll();
		synchronized (keyUrls) {
			keyUrls.clear();
		}
	}

	/**
	 * Skips the loads still under way for key, as for a view that is given its own drawable.
	 */
	public void cancel(Object key) {
		synchronized (keyUrls) {
			keyUrls.remove(key);
		}
	}

	/**
	 * Size classes 0 and 1 share photos; 2 and up, including the 2 that getCachedImage passes,
	 * share images.
	 */
	private LruCache<String, Drawable> cacheFor(int size) {
		return size <= 1 ? photos : images;
	}

	/**
	 * Memory first, then the card; what is read from the card is decoded and kept in memory.
	 */
	private Drawable getCached(String url, int size) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Drawable drawable = cacheFor(size).get(url);
		if (drawable == null) {
			// Runs on the calling thread, so a card hit costs a file read and a decode there;
			// decode also fills the cache for the next call.
			drawable = decode(url, size, MediaType.image.readData(url, app));
		}
		return drawable;
	}

	private void load(final String url, final int size, final boolean remote, final LoadTarget target) {
		// A null or empty url skips the memory lookup but still goes to the pool, where neither
		// the card nor download yields bytes for it.
		Drawable drawable = TextUtils.isEmpty(url) ? null : cacheFor(size).get(url);
		// Binding happens on a cache hit too, so an older pending load for the same key is dropped
		// when it finishes.
		bind(url, target);
		if (drawable != null) {
			deliver(url, target, drawable);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				byte[] data = MediaType.image.readData(url, app);
				// loadCached passes remote as false, so a card miss stays null and nothing is
				// fetched.
				if (data == null && remote) {
					data = download(url);
					if (data != null) {
						MediaType.image.saveData(url, data, app);
					}
				}
				deliver(url, target, decode(url, size, data));
			}
		});
	}

	private void loadData(final String url, final MediaType type, final LoadTarget target) {
		bind(url, target);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Raw bytes are not kept in memory; every call reads the card again.
				byte[] data = type.readData(url, app);
				if (data == null) {
					data = download(url);
					if (data != null) {
						type.saveData(url, data, app);
					}
				}
				deliver(url, target, data);
			}
		});
	}

	private Drawable decode(String url, int size, byte[] data) {
		// Example: size 1 passes 80 and 80 to ImageUtil, while size 2 passes 0 and 0.
		Drawable drawable = ImageUtil.getDrawableFromBytes(app, data, size <= 1 ? PHOTO_SIZE : 0, size <= 1 ? PHOTO_SIZE : 0);
		// A failed decode is not cached, so the next request tries the card or the network again.
		if (drawable != null) {
			cacheFor(size).put(url, drawable);
		}
		return drawable;
	}

	private void bind(String url, LoadTarget target) {
		// Keyless targets are never recorded here, and deliver always calls them.
		if (target.key != null) {
			synchronized (keyUrls) {
				keyUrls.put(target.key, url);
			}
		}
	}

	private void deliver(final String url, final LoadTarget target, final Object result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (target.key != null) {
					synchronized (keyUrls) {
						// Example: a row asks for A and then B with the same key; when A finishes
						// later it finds B mapped and is dropped. After cancel or close the key
						// maps to nothing, so pending results with a non-null url are dropped.
						if (!TextUtils.equals(url, keyUrls.get(target.key))) {
							return;
						}
					}
				}
				target.onLoaded(result);
			}
		});
	}

	/**
	 * The first attempt may go to a fallback file host, the second goes to the url's own host.
	 * Only http urls are fetched: a local key has nothing to download.
	 */
	private byte[] download(String url) {
		if (url == null || !url.startsWith("http")) {
			return null;
		}
		// Two tries at most; a non-200 status, an empty body or an IOException moves on to the
		// next try, and after both fail null is returned.
		for (int attempts = 0; attempts < 2; attempts++) {
			String address = ServerManager.getInstance().randomizeFileHost(url, attempts);
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(address).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = conn.getInputStream();
					byte[] data = CommonUtils.readStreamToBytes(in);
					if (data != null && data.length > 0) {
						return data;
					}
				}
				// Reached for a non-200 status or an empty body; a 200 with bytes has already
				// returned.
				Logger.warn("MediaLoader", "download failed " + conn.getResponseCode() + " " + address);
			} catch (IOException e) {
				Logger.warn("MediaLoader", "download failed " + address + " " + e.toString());
			} finally {
				if (conn != null) {
					// Runs on every path, including the early return with data.
					conn.disconnect();
				}
			}
		}
		return null;
	}
}
