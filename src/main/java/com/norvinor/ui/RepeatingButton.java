package com.norvinor.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import com.norvinor.util.Logger;

/**
 * A button that repeatedly calls an attached listener
 * while the button is long pressed.
 */
public class RepeatingButton extends Button {

    private OnRepeatListener repeatListener;

    /**
     * Default delay between repeats is 500 ms.
     */
    long repeatInterval = 500;

    public RepeatingButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public RepeatingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
        setLongClickable(true);
        // Swipe thresholds are one fifth of the screen width and height.
        screenSize = ScreenUtils.getScreenSize(context);
    }

    public RepeatingButton(Context context) {
        this(context, null);
    }

    /**
     * Sets the listener to be called while the button is pressed
     * and held.
     *
     * @param l The listener to attach to this button
     * @param interval The delay between repeated calls, in milliseconds
     */
    public void setRepeatListener(OnRepeatListener l, long interval) {
        repeatListener = l;
        repeatInterval = interval;
    }

    @Override
    public boolean performLongClick() {
        //Start a new long click
        Logger.error("RepeatingButton", "performLongClick()");
        
        // A nonzero pressStartTime marks a repeat session; the end of the press sends the final
        // report only then.
        pressStartTime = SystemClock.elapsedRealtime();
        repeatCount = 0;
        lastDirection = 0;
        // The first repeat runs immediately, then every repeatInterval.
        post(repeatRunnable);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	if (ev.getAction() == MotionEvent.ACTION_DOWN) {
    		downX = ev.getX();
    		downY = ev.getY();
    	} else if (ev.getAction() == MotionEvent.ACTION_UP
    			|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
    		int direction = getDirection(ev);
    		// Pending repeats are removed first, so none arrive after the final report.
    		removeCallbacks(repeatRunnable);
            if (pressStartTime != 0) {
                // Report the end of a repeating long press
            	dispatchRepeat(true, direction);
                pressStartTime = 0;
            }
    	} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
    		lastDirection = getDirection(ev);
    	}
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // A long press by key ends when the key is released, as a touch ends on ACTION_UP.
            removeCallbacks(repeatRunnable);
            if (pressStartTime != 0) {
                dispatchRepeat(true, lastDirection);
                pressStartTime = 0;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * Returns 0 for no swipe, 1 up, 2 right, 3 down, 4 left. The dominant axis must move more than
     * one fifth of the screen, e.g. 216 px on a 1080 px width.
     */
    private int getDirection(MotionEvent ev) {
    	int direction = 0;
    	float offsetX = ev.getX() - downX;
    	float offsetY = ev.getY() - downY;
    	
    	float swipeX = screenSize.width / 5;
    	float swipeY = screenSize.height / 5;
    	
		if (Math.abs(offsetX) >= Math.abs(offsetY)) {
			// Horizontal movement
			if (offsetX > swipeX || offsetX < -swipeX) {
				if (offsetX > 0) {
					direction = 2;
				} else if (offsetX <= 0) {
					direction = 4;
				}
			}
		} else {
			// Vertical movement
			if (offsetY > swipeY || offsetY < -swipeY) {
				if (offsetY > 0) {
					direction = 3;
				} else if (offsetY <= 0) {
					direction = 1;
				}
			}
		}
    	
    	return direction;
    }
    
    private final ScreenSize screenSize;
    
    float downX;
    float downY;
    
    int lastDirection;

    //------------------------------------------------------------
    // Internal stuff
    private long pressStartTime;
    private int repeatCount;

    private final Runnable repeatRunnable = new RepeatRunnable(this);

    /**
     * count is -1 on the final report and 0, 1, 2 and so on before it. duration is measured from
     * the long-press start.
     */
    void dispatchRepeat(boolean cancel, int direction) {
    	long now = SystemClock.elapsedRealtime();
        if (repeatListener != null) {
        	repeatListener.onRepeat(this,
                    now - pressStartTime, cancel ? -1 : repeatCount++, direction);
        }
    }
}
