/*
 * Keeps check states in a SparseBooleanArray keyed by row index and shows them through its
 * updateItemView override. A click, via performItemClick, and a call to setItemChecked both write
 * to the same store. Both then refresh the row if commit has built it.
 */
package com.norvinor.ui.uiTableView.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;

import com.norvinor.R;
import com.norvinor.ui.uiTableView.model.TableCell;

/**
 * A UITableView whose rows each carry a check box; a click on a row toggles it and tells the
 * CheckedListener.
 */
public class UITableCheckView extends UITableView {

    /**
     * Rows never set read as unchecked, since SparseBooleanArray.get defaults to false.
     */
    private final SparseBooleanArray checked = new SparseBooleanArray();
    private CheckedListener checkedListener;

    public UITableCheckView(Context context) {
        this(context, null);
    }

    public UITableCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCheckItem(String title) {
        cells.add(new TableCell(title, null, true));
    }

    public void setOnCheckedListener(CheckedListener listener) {
        this.checkedListener = listener;
    }

    @Override
    public void clear() {
        // Cleared together with the cells, so rows added in the next round do not inherit old
        // checks at the same indices.
        checked.clear();
        super.clear();
    }

    /**
     * Sets the row's check without telling the CheckedListener.
     */
    public void setItemChecked(int index, boolean isChecked) {
        checked.put(index, isChecked);
        View row = getItemView(index);
        // Before commit there is no row view; the state is kept, and commit shows it.
        if (row != null) {
            updateItemView(row, cells.get(index), index);
        }
    }

    @Override
    public void updateItemView(View view, TableCell cell, int index) {
        super.updateItemView(view, cell, index);
        view.findViewById(R.id.chevron).setVisibility(View.GONE);
        CheckBox check = (CheckBox) view.findViewById(R.id.check);
        check.setVisibility(View.VISIBLE);
        check.setChecked(checked.get(index));
    }

    @Override
    void performItemClick(int index) {
        // The row view is refreshed before the listener runs, so the listener sees the new state
        // already on screen.
        boolean isChecked = !checked.get(index);
        setItemChecked(index, isChecked);
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(index, isChecked);
        }
    }
}
