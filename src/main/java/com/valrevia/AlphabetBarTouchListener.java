package com.valrevia;

import android.view.MotionEvent;
import android.view.View;

/**
 * Called on a touch event in the AlphabetBar
 */

public interface AlphabetBarTouchListener {	
	/**
	 * 알파벳 바 위의 특정 섹션이 터치되었을 때 호출됩니다.
	 *
	 * @param v The AlphabetBar that was touched
	 * @param sectionIndex The index of the section that has been touched
	 * @param event the MotionEvent that occurred
	 * @return true if the motion event was used
	 */
	boolean onAlphabetBarTouch(View v, int sectionIndex, MotionEvent event);
}
