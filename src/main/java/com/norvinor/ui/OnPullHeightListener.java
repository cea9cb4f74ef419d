/*
 * Callback that receives each header or footer height a PullRefreshOverscrollListView sets, before
 * it is applied.
 */
package com.norvinor.ui;

public interface OnPullHeightListener {

    void onHeightChanged(PullRefreshOverscrollListView source, int currentHeight);
    
}
