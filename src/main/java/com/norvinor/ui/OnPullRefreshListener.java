/*
 * Callback run when a pull-to-refresh list starts a refresh, after its refreshing flag is set.
 */
package com.norvinor.ui;

public interface OnPullRefreshListener {
    void onRefresh(PullRefreshOverscrollListView source);
}
