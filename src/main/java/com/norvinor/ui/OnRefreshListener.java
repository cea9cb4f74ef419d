/*
 * Type with no methods, accepted by OverscrollListView.setOnRefreshListener and stored there.
 */
package com.norvinor.ui;

public interface OnRefreshListener {
}
