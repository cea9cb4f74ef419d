/*
 * Extends ScrollView in two ways. overScrollBy widens the overscroll allowance only for touch
 * drags. fling replaces the framework fling with one driven by scroller and flingRunnable, and
 * onTouchEvent cancels that fling when a new touch starts.
 */
package com.norvinor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * ScrollView whose content can be dragged past either end by a tenth of the view's height and
 * springs back on release. Flings run on its own Scroller, one frame per FlingRunnable post.
 */
public class OverScrollView extends ScrollView {

	final Scroller scroller;
	private final FlingRunnable flingRunnable = new FlingRunnable(this);

	public OverScrollView(Context context) {
		this(context, null);
	}

	public OverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		// ALWAYS lets a drag overscroll even when the content fits inside the view.
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only a drag goes past the ends; a fling stops at them.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				isTouchEvent ? getHeight() / 10 : 0, isTouchEvent);
	}

	@Override
	public void fling(int velocityY) {
		if (getChildCount() > 0) {
			// The largest scroll offset is the child's height minus the inner height, never below
			// 0. A 1500 px child in an 800 px view with 20 px top and bottom padding gives 740.
			int maxY = Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
			scroller.fling(getScrollX(), getScrollY(), 0, velocityY, 0, 0, 0, maxY);
			// Removing first keeps at most one pending runnable.
			removeCallbacks(flingRunnable);
			post(flingRunnable);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A new touch stops a running fling where it is.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !scroller.isFinished()) {
			scroller.forceFinished(true);
			removeCallbacks(flingRunnable);
		}
		return super.onTouchEvent(ev);
	}
}
