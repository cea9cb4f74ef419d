/*
 * Callback through which UITableView reports row clicks by index.
 */
package com.norvinor.ui.uiTableView.widget;

/**
 * Told of a click on a clickable row of a UITableView, with the row's index in the order the rows
 * were added.
 */
public interface OnItemClickListener {
    void onItemClick(int index);
}
