package com.norvinor.ui;

import android.view.View;

public interface OnRepeatListener {

	/**
	 * count is -1 on the final call; direction is 0 for none, 1 up, 2 right, 3 down, 4 left.
	 */
	void onRepeat(View v, long duration, int count, int direction);

}
