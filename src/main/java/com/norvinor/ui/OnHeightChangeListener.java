/*
 * Callback that receives each header or footer height an OverscrollListView sets, before it is
 * applied.
 */
package com.norvinor.ui;

public interface OnHeightChangeListener {

    void onHeightChanged(OverscrollListView source, int currentHeight);

}
