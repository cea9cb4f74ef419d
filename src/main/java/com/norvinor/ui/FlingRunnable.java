/*
 * Advances the view's scroller one step, scrolls to its current Y, and reposts itself until the
 * scroll finishes.
 */
package com.norvinor.ui;

class FlingRunnable implements Runnable {

	final OverScrollView view;

	FlingRunnable(OverScrollView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.scroller.computeScrollOffset();
		view.scrollTo(0, view.scroller.getCurrY());
		if (!view.scroller.isFinished()) {
			view.post(this);
		}
	}

}
