/*
 * Handles pinch steps for GestureController: multiplies the current zoom scale by the detector's
 * factor and moves the content so the last tracked pointer stays in place. The pointer position
 * comes from owner.lastX/lastY as a fraction of the view, and the offset goes to the
 * ZoomController through onScroll.
 */
package com.norvinor.ui.zoom;

import android.view.ScaleGestureDetector;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final GestureController owner;

	ScaleListener(GestureController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		final float scaleFactor = detector.getScaleFactor();
		// The factor is per step, e.g. scale 2 with factor 1.1 gives 2.2.
		final float scale = owner.listener.getZoomState().getScale() * scaleFactor;
		final float x = owner.lastX / owner.view.getWidth();
		final float y = owner.lastY / owner.view.getHeight();

		if (scale > owner.listener.getZoomState().getMaxScale()) {
			owner.listener.getZoomState().setScale(scale);

			float offsetX, offsetY;

			switch (owner.listener.getZoomState().getHorizontalAlign()) {
				case Center:
					// With x = 0.25 and factor 2: 0.75 - 0.375 = 0.375, sent to onScroll as
					// -0.375.
					offsetX = (1 - x) - (1 - x) / scaleFactor;
					break;
				case Right:
					offsetX = (1 - x) - (1 - x) / scaleFactor;
					break;
				default:
					throw new UnsupportedOperationException("Now just for Right-Top.");
			}
			switch (owner.listener.getZoomState().getVerticalAlign()) {
				case Center:
					// With y = 0.5 and factor 2: 0.5 - 0.25 = 0.25.
					offsetY = y - y / scaleFactor;
					break;
				case Top:
					offsetY = y - y / scaleFactor;
					break;
				default:
					throw new UnsupportedOperationException("Now just for Right-Top.");
			}
			owner.listener.onScroll(-offsetX, offsetY);
		}
		// Returning true tells ScaleGestureDetector the step was handled, so the next factor is
		// measured from this event.
		return true;
	}

}
