/*
 * Tracks one selected index and shows it through an imageSel mark in updateItemView. A click
 * selects the row, refreshes every built row and then reports the click to the
 * OnItemClickListener.
 */
package com.norvinor.ui.uiTableView.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norvinor.R;
import com.norvinor.ui.uiTableView.model.TableCell;

/**
 * A UITableView of which one row at a time is selected and marked; a click on a row selects it.
 */
public class UITableSelectView extends UITableView {

    /**
     * -1 while no row is selected.
     */
    private int selectIndex = -1;

    public UITableSelectView(Context context) {
        this(context, null);
    }

    public UITableSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addItem(String title) {
        cells.add(new TableCell(title, null, true));
    }

    public void setSingleSelect(int index) {
        selectIndex = index;
        // Only built rows are refreshed. Before commit none exist, and commit applies selectIndex
        // when it builds them.
        for (int i = 0; i < getChildCount(); i++) {
            updateItemView(getChildAt(i), cells.get(i), i);
        }
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public void updateItemView(View view, TableCell cell, int index) {
        super.updateItemView(view, cell, index);
        view.findViewById(R.id.chevron).setVisibility(View.GONE);
        // INVISIBLE, not GONE, so unselected rows keep the mark's space and stay aligned.
        view.findViewById(R.id.imageSel).setVisibility(index == selectIndex ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    void performItemClick(int index) {
        setSingleSelect(index);
        super.performItemClick(index);
    }
}
