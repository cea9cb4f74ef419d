/*
 * One frame of the drop animation for the pressed-location marker, reposted every 16 ms through
 * the fragment's handler until the bounce ends.
 */
package com.chat.fragments;

import android.os.SystemClock;
import android.view.animation.Interpolator;

class MarkerBounceRunnable implements Runnable
{
	private final long startTime;
	private final Interpolator interpolator;
	final LocationMapListener owner;

	MarkerBounceRunnable(LocationMapListener owner, long startTime, Interpolator interpolator) {
		this.owner = owner;
		this.startTime = startTime;
		this.interpolator = interpolator;
	}

	@Override
	public void run() {
		long elapsed = SystemClock.uptimeMillis() - startTime;
		float t = (float) elapsed / 1500;
		// v falls from 1 to 0 over 1500 ms as the bounce curve rises, and at t = 1 it is 0. The
		// anchor offset 1 + 2v lifts the pin by up to two icon heights above its point.
		float v = Math.max(1 - interpolator.getInterpolation(t), 0);
		owner.owner.pressMarker.setAnchor(0.5f, 1.0f + 2 * v);

		// Repost the handler after 16ms
		if (v > 0.0) {
			owner.owner.handler.postDelayed(this, 16);
		}
	}
}
