/*
 * Callback through which UITableCheckView reports a row's new check state after a click.
 */
package com.norvinor.ui.uiTableView.widget;

/**
 * Told when the user checks or unchecks a row of a UITableCheckView. setItemChecked does not call
 * it.
 */
public interface CheckedListener {
    void onCheckedChanged(int index, boolean isChecked);
}
