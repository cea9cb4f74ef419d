/*
 * Shrinks a PullRefreshOverscrollListView footer toward initFooterHeight every 32 ms by
 * computeStep of the excess, logging each step; it stops once the footer is at that height or
 * footerSettling is set.
 */
package com.norvinor.ui;

import com.norvinor.util.Logger;

class PullFooterSettleRunnable implements Runnable {

	final PullRefreshOverscrollListView listView;
	
	PullFooterSettleRunnable(PullRefreshOverscrollListView listView) {
		this.listView = listView;
	}
	
	@Override
	public void run() {
		if (listView.footerHeight > listView.initFooterHeight
				&& !listView.footerSettling) {
			// Example: a height of 41 leaves an excess of 40, which steps to 22, giving a new
			// height of 23.
			listView.setFooterHeight(PullRefreshOverscrollListView
					.computeStep(listView.footerHeight - listView.initFooterHeight) + listView.initFooterHeight);
			Logger.error(PullRefreshOverscrollListView.TAG, "footerHeight " + listView.footerHeight + " > initFooterHeight 1 in " + this);
			listView.postDelayed(this, 32);
		} else {
			Logger.error(PullRefreshOverscrollListView.TAG, "footerHeight > initFooterHeight end " + this);
        }
	}

}
