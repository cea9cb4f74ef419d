/*
 * On a pull-to-refresh gesture, posts a RefreshDelayRunnable to the list view to run 600 ms later,
 * when older messages are loaded.
 */
package com.chat.fragments;

import com.norvinor.ui.OnPullRefreshListener;
import com.norvinor.ui.PullRefreshOverscrollListView;

class PullRefreshListener implements OnPullRefreshListener {
	PullRefreshListener(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullRefreshOverscrollListView listView) {
		listView.postDelayed(new RefreshDelayRunnable(this), 600);
	}

	final MessageListFragment fragment;
}
