/*
 * Click listener that commit sets on each row view. It forwards the click, with that row's index,
 * to the table's performItemClick.
 */
package com.norvinor.ui.uiTableView.widget;

import android.view.View;

class TableRowClickListener implements View.OnClickListener {
    private final UITableView table;
    private final int index;

    TableRowClickListener(UITableView table, int index) {
        this.table = table;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        table.performItemClick(index);
    }
}
