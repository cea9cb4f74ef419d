/*
 * Base class for MediaLoader results; the optional key makes only the latest url asked for that
 * key get delivered.
 */
package com.norvinor.database;

/**
 * Receives what MediaLoader loaded for a url: a Drawable, the bytes of a GIF, or null when the
 * load failed. Called on the main thread.
 */
public abstract class LoadTarget {
	final Object key;

	public LoadTarget() {
		this(null);
	}

	public LoadTarget(Object key) {
		this.key = key;
	}

	public abstract void onLoaded(Object result);
}
