/*
 * Settles a PullRefreshOverscrollListView header after release, shrinking the part above a floor
 * by computeStep every 32 ms and logging each step.
 */
package com.norvinor.ui;

import com.norvinor.util.Logger;

class PullHeaderSettleRunnable implements Runnable {

	final PullRefreshOverscrollListView listView;
	
	PullHeaderSettleRunnable(PullRefreshOverscrollListView listView) {
		this.listView = listView;
	}
	
	@Override
	public void run() {

		int limit = 0;
		if (listView.refreshing) {
			limit = listView.headerLimit;
		}
		
		// Settles toward 0, or toward headerLimit while refreshing, and stops once a new touch
		// sets touching.
		if (listView.headerHeight > limit
                && !listView.touching) {
			// Example: while refreshing with headerLimit 124 and height 200, the excess 76 steps
			// to 42, so the next height is 166.
			listView.setHeaderHeight(limit
                    + PullRefreshOverscrollListView
                    .computeStep(listView.headerHeight - limit));
			Logger.error(PullRefreshOverscrollListView.TAG, "headerHeight > limit in " + this);
			listView.postDelayed(this, 32);
		} else {
			Logger.error(PullRefreshOverscrollListView.TAG, "headerHeight > limit end " + this);
        }
		
	}

}
