/*
 * Turns raw touch events on a view into pan, zoom and fling calls on a ZoomController. Each event
 * goes first to a GestureDetector (GestureListener) and a ScaleGestureDetector (ScaleListener),
 * then through a small state machine: UNDEFINED until a finger moves past touch slop, PAN_ZOOM
 * after that, and NONE once GestureListener has fired a page fling. In PAN_ZOOM, one-finger drags
 * and the release velocity are converted to fractions of the view size. setListener must run
 * before the first ACTION_DOWN, since that event already calls the listener.
 */
package com.norvinor.ui.zoom;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class GestureController implements View.OnTouchListener {
	private final int touchSlop;
	/**
	 * Min velocity of fling action required to trigger page switch.
	 */
	final int minFlingVelocity;
	private final int maxFlingVelocity;
	/**
	 * Min distance of fling action required to trigger page switch.
	 */
	final int minFlingDistance;
	private float downX;
	private float downY;
	float lastX;
	float lastY;
	/**
	 * Touched pointer id.
	 */
	private int pointerId;
	GestureState state = GestureState.UNDEFINED;
	/**
	 * Set via {@link #setListener(ZoomController)}
	 */
	ZoomController listener;
	/**
	 * Set via {@link #onTouch(View, MotionEvent)}
	 */
	View view;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	/**
	 * Instance of {@link VelocityTracker}, (re)used across touch events.
	 */
	private VelocityTracker velocityTracker;
	/**
	 * Page switching by fling only happens while enabled.
	 */
	boolean enabled = true;

	public GestureController(Context context) {
		// Both helpers get this instance so they can read listener, view, lastX/lastY and the
		// fling thresholds, and write state.
		gestureDetector = new GestureDetector(context, new GestureListener(this));
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));

		final ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		// Touch slop scaled by display density, e.g. a 24 px slop at density 3 gives 72.
		minFlingDistance = (int) (configuration.getScaledTouchSlop()
				* context.getResources().getDisplayMetrics().density);

	}

	public boolean onTouch(View v, MotionEvent event) {
        // Stored on every event so ScaleListener and the drag code below can divide by the current
        // view width and height.
        view = v;

		// The detectors are fed before the switch on purpose: on ACTION_UP,
		// GestureListener.onFling may set state to NONE, and the UP branch below then skips its
		// own fling.
		gestureDetector.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);

		final int action = event.getAction();
		// Obtained lazily on the first event of a gesture and recycled when the gesture ends or is
		// reset.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				Log.d("Gesture", "ACTION_DOWN");
				// abort possible animation, because a new drag sequence starts
				listener.stopAnimation();
				final float x = event.getX();
				final float y = event.getY();
				downX = x;
				downY = y;
				lastX = x;
				lastY = y;
				pointerId = event.getPointerId(0);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				final int index = event.findPointerIndex(pointerId);
				final float x = event.getX(index);
				final float y = event.getY(index);
				// NONE means a page switch already happened, so the remaining moves are ignored.
				if (state != GestureState.NONE) {
					if (state == GestureState.PAN_ZOOM) {
						// While a pinch is running, ScaleListener drives the scroll, so a
						// single-finger delta is not sent as well.
						if (!scaleDetector.isInProgress()) {
							// Subject is dragged with one finger
							final float deltaX = (x - lastX) / view.getWidth();
							final float deltaY = (y - lastY) / view.getHeight();
							listener.onScroll(-deltaX, -deltaY);
						}
					} else {
						// Straight-line distance from the down point, e.g. moving 6 px across and
						// 8 px down gives 10; panning starts only once this reaches touchSlop.
						final float deltaX = downX - x;
						final float deltaY = downY - y;
						final float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
						if (distance >= touchSlop) {
							state = GestureState.PAN_ZOOM;
						}
					}
				}
				// Updated in every state, so the first PAN_ZOOM delta is measured from the
				// previous event, not from the down point.
				lastX = x;
				lastY = y;
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Log.d("Gesture", action == MotionEvent.ACTION_UP ? "ACTION_UP" : "ACTION_CANCEL");
				// fling action (e.g., drag with large velocity)
				if (state != GestureState.NONE) {
					if (state == GestureState.PAN_ZOOM) {
						// Units of 1000 give pixels per second, capped at maxFlingVelocity, then
						// divided by the view size like the drag deltas.
						velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
						listener.onFling(-velocityTracker.getXVelocity() / view.getWidth(),
								-velocityTracker.getYVelocity() / view.getHeight());
					} else {
						// A gesture that never passed the slop still reports a zero fling to the
						// listener.
						listener.onFling(0, 0);
					}
				}
				// Resets everything for the next gesture; the next event obtains a fresh tracker.
				velocityTracker.recycle();
				velocityTracker = null;
				pointerId = MotionEvent.INVALID_POINTER_ID;
				state = GestureState.UNDEFINED;
				break;
			case MotionEvent.ACTION_POINTER_UP: {
				Log.d("Gesture", "ACTION_POINTER_UP");
				// The index of the lifted pointer is packed into the action bits.
				final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
						>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int touchedId = event.getPointerId(pointerIndex);
				if (touchedId == pointerId) {
					// If the tracked finger lifts, tracking moves to index 1 or 0, whichever is
					// not leaving, and lastX/lastY are reset so the next move has no jump.
					final int newTouchIndex = pointerIndex == 0 ? 1 : 0;
					lastX = event.getX(newTouchIndex);
					lastY = event.getY(newTouchIndex);
					pointerId = event.getPointerId(newTouchIndex);
				}
				break;
			}
			// Other actions, including a second finger going down, land here: the tracker is
			// dropped and the state goes back to UNDEFINED.
			default:
				// minor action
				Log.d("Gesture", "OTHER");
				velocityTracker.recycle();
				velocityTracker = null;
				state = GestureState.UNDEFINED;
				break;
		}

		// Always consuming the event keeps the rest of the touch sequence coming to this listener.
		return true;
	}

	/**
	 * Sets the target pane to translate/zoom.
	 */
	public void setListener(ZoomController paneController) {
		this.listener = paneController;
	}

	/**
	 * Returned by GestureListener.onSingleTapConfirmed, so single taps are reported as not
	 * consumed.
	 */
	public boolean consumesSingleTap() {
		return false;
	}

	public void nextPage() {

	}

	public void previousPage() {

	}

}
