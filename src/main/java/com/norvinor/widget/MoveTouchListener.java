/*
 * Consumes move events and lets every other touch action through, so the attached view's own
 * handling never sees drags but still gets taps.
 */
package com.norvinor.widget;

import android.view.MotionEvent;
import android.view.View;

class MoveTouchListener implements View.OnTouchListener {

	final ExpandableHeightGridView grid;
    MoveTouchListener(ExpandableHeightGridView grid) {
    	this.grid = grid;
    }
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_MOVE)
			return true;
		return false;
	}

}
