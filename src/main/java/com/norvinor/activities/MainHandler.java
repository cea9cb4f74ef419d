/*
 * Runs the handoff from splash to login on the main thread for MainActivity, driven by the message
 * 0 that login failures post with a 3000 ms delay.
 */
package com.norvinor.activities;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norvinor.util.Logger;

import java.lang.ref.WeakReference;

class MainHandler extends Handler {
	/**
	 * Weak, so a delayed message queued here does not keep a destroyed activity alive; a cleared
	 * reference drops the message.
	 */
	WeakReference<MainActivity> activityRef;
    MainHandler(MainActivity activity) {
    	this.activityRef=new WeakReference<MainActivity>(activity);
    }

	@Override
    public void handleMessage(Message msg) {
		MainActivity activity = activityRef.get();
		if (activity != null) {
			switch (msg.what) {
				case 0:
					// Once the splash is gone, a further message 0 does nothing.
					if (!activity.isFinishing() && activity.splashImage.getVisibility() == View.VISIBLE) {
						// While the activity is not resumed, the message posts itself again every
						// 3000 ms until it is.
						if (activity.resumed) {
							activity.putFragment(activity.getLoginFragment());
							BitmapDrawable bmpDrawable = (BitmapDrawable) activity.splashImage.getDrawable();
							if (bmpDrawable != null && (bmpDrawable.getBitmap() != null) && (!bmpDrawable.getBitmap().isRecycled()))
								bmpDrawable.getBitmap().recycle();
							Logger.debug("MainActivity", "splash done, add LoginFragment");
							activity.splashImage.setVisibility(View.GONE);
						}
						else
			   				 activity.handler.sendMessageDelayed(activity.handler.obtainMessage(0), 3000);
					}
					break;
			}
		}
		super.handleMessage(msg);
	}
}
