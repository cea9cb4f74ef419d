package com.valrevia;

import android.view.MotionEvent;
import android.view.View;

/**
 * 리스트 또는 어떤 View에 터치 되었음을 알리기 위한 콜백입니다.
 */
public interface OnListTouchListener {
	
	/**
	 * 리스트가 터치되었을때 콜백입니다.
	 *
	 * @param v The view that was touched
	 * @param event MotionEvent that occurred
	 * @return true if the motion event was used
	 */
	boolean onListTouch(View v, MotionEvent event);
}
