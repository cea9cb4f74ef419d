/*
 * Pull-to-refresh on the nearby list: hides the empty view and reruns the search only when a
 * result is already shown (resultCount is not -1). Pulls during a pending search are ignored.
 */
package com.chat.fragments;

import android.view.View;

import com.norvinor.ui.OnPullRefreshListener;
import com.norvinor.ui.PullRefreshOverscrollListView;
import com.norvinor.util.Logger;

class NearbyRefreshListener implements OnPullRefreshListener {
    final NearbyFragment fragment;

    NearbyRefreshListener(NearbyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullRefreshOverscrollListView listView) {
        Logger.debug("NearbyFragment", "reflash");
        if (this.fragment.resultCount != -1) {
            this.fragment.emptyView.setVisibility(View.GONE);
            this.fragment.searchNearby();
        }
    }
}
