/*
 * Pans and pinch-zooms an ImageView by editing a copy of its image matrix. A one-finger DOWN
 * snapshots the view's matrix and the start point and enters DRAG; a second finger more than 10 px
 * from the first saves the matrix and midpoint and enters ZOOM. Each MOVE rebuilds the matrix from
 * the saved copy, adding the translation from the start point or scaling by the change in finger
 * distance about the midpoint; lifting any finger returns to NONE. The matrix is written back to
 * the view after every event, and every event is consumed.
 */
package com.norvinor.ui;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ZoomTouchListener implements View.OnTouchListener {
	
	Matrix imageMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	
	int mode = NONE;
	
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	
	float oldDist = 1f;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		ImageView view = (ImageView) v;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            imageMatrix.set(view.getImageMatrix());
            savedMatrix.set(imageMatrix);
            startPoint.set(event.getX(), event.getY());
            mode = DRAG;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            oldDist = spacing(event);
            // Fingers within 10 px of each other at the second touch leave the mode unchanged.
            if (oldDist > 10f) {
                savedMatrix.set(imageMatrix);
                computeMidPoint(midPoint, event);
                mode = ZOOM;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            mode = NONE;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mode == DRAG) {
                // Starting from savedMatrix each time makes the translation measured from the
                // touch-down, not added up per MOVE.
                imageMatrix.set(savedMatrix);
                imageMatrix.postTranslate(
                        event.getX() - startPoint.x, event.getY()
                                - startPoint.y);
            } else if (mode == ZOOM) {
                float newDist = spacing(event);
                if (newDist > 10f) {
                    imageMatrix.set(savedMatrix);
                    // Scale is relative to the finger distance at the second touch. Example: 100
                    // px then 150 px gives 1.5.
                    float scale = newDist
                            / oldDist;
                    imageMatrix.postScale(scale, scale, midPoint.x,
                            midPoint.y);
                }
            }
            break;
        }
		view.setImageMatrix(imageMatrix);
		
		return true;
	}
	
	/** Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /** Calculate the mid point of the first two fingers */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

}
