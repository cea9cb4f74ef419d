/*
 * Receives GestureDetector callbacks for GestureController and turns them into page switches and a
 * double-tap reset. onDown records whether the content already sits at its horizontal offset
 * limits, and onFling uses those flags so a page turn happens only from an edge. A successful page
 * fling sets the owner's state to NONE, which stops the controller's own fling on release.
 */
package com.norvinor.ui.zoom;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	final GestureController owner;
	private boolean allowPrev;
	private boolean allowNext;

	GestureListener(GestureController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		final ZoomState state = owner.listener.getZoomState();
		// When min equals max the content cannot pan sideways, so both directions are allowed.
		if (owner.listener.getOffsetXMin() == owner.listener.getOffsetXMax()) {
			allowPrev = true;
			allowNext = true;
		} else {
			// Previous is allowed only at the left limit and next only at the right limit.
			allowPrev = state.getOffsetX() <= owner.listener.getOffsetXMin();
			allowNext = state.getOffsetX() >= owner.listener.getOffsetXMax();
		}

		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		Log.v("Gesture", "onSingleTapConfirmed()");
        return owner.consumesSingleTap();
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		final ZoomState state = owner.listener.getZoomState();
		boolean consumed = false;
		// Offsets and scale are reset together, then notifyObservers is called, because ZoomState
		// setters only mark the state changed.
		if (state.getScale() != state.getMaxScale()) {
			Log.i("Gesture", "Double Tap");
			owner.listener.getZoomState().setOffsetX(0);
			owner.listener.getZoomState().setOffsetY(0);
			owner.listener.getZoomState().setScale(0);
			owner.listener.getZoomState().notifyObservers();
			consumed = true;
		}
		return consumed;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Log.v("Gesture", "Fling");
		final float dx = e2.getX() - e1.getX();
		// dx > 0 means the finger moved right, which may turn to the previous page.
		if (owner.enabled && (((allowPrev) && (dx > 0)) || ((allowNext) && (dx < 0)))) {
			// The fling must be fast enough, mostly horizontal (vx 1000 passes with vy 400 but
			// fails with vy 600) and longer than minFlingDistance.
			if (Math.abs(velocityX) > owner.minFlingVelocity && Math.abs(velocityX) > Math.abs(velocityY) * 2
					&& Math.abs(dx) > owner.minFlingDistance) {
				if (velocityX > 0) {
					Log.i("Gesture", "Prev Page");
					owner.previousPage();
				} else {
					Log.i("Gesture", "Next Page");
					owner.nextPage();
				}
				// If page was changed, fling action shouldn't trigger snap
				// anymore.
                owner.state = GestureState.NONE;
			}
		}

		// Always returning true marks every fling as handled.
		return true;
	}
}
