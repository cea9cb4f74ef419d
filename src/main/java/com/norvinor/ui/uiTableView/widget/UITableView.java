/*
 * Lays its rows out vertically with dividers between them. The add methods, and the subclasses,
 * append TableCell objects to cells. commit then inflates one row per cell and fills it through
 * updateItemView, which subclasses extend with check boxes or selection marks. A click on a row
 * reaches performItemClick through a TableRowClickListener holding the row's index; subclasses
 * override that method to change their state before the OnItemClickListener is told. Cells and row
 * views share indices, so cells added after commit stay unshown until the next commit.
 */
package com.norvinor.ui.uiTableView.widget;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinor.R;
import com.norvinor.ui.uiTableView.model.TableCell;

/**
 * A grouped table of rows. Rows are added first, then commit builds their views; a later clear
 * empties the table for the next round of adds.
 */
public class UITableView extends LinearLayout {

    /**
     * Package-private so the subclasses in this package can append their own cells.
     */
    final ArrayList<TableCell> cells = new ArrayList<TableCell>();
    private OnItemClickListener clickListener;
    /**
     * Narrow tables use the lower row height.
     */
    private boolean narrow;
    private final LayoutInflater inflater;

    public UITableView(Context context) {
        this(context, null);
    }

    public UITableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.ui_tableview_background);
        setDividerDrawable(getResources().getDrawable(R.drawable.ui_tableview_divider));
        // Dividers appear only between rows, none above the first or below the last.
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        inflater = LayoutInflater.from(context);
    }

    public void clear() {
        cells.clear();
        removeAllViews();
    }

    /**
     * Read only by commit, so the change takes effect at the next commit.
     */
    public void setNarrow(boolean narrow) {
        this.narrow = narrow;
    }

    public void addBasicItem(String title) {
        addBasicItem(title, null);
    }

    public void addBasicItem(String title, String subtitle) {
        cells.add(new TableCell(title, subtitle, true));
    }

    public void addImageItem(Drawable icon, String title, String subtitle) {
        TableCell cell = new TableCell(title, subtitle, true);
        cell.setIcon(icon);
        cells.add(cell);
    }

    public void addStaticItem(String title, String subtitle, boolean clickable) {
        // With clickable false, the row shows no chevron and its clicks are not reported.
        cells.add(new TableCell(title, subtitle, clickable));
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Returns null when the table has no row at index.
     */
    public TableCell getCell(int index) {
        if (index < 0 || index >= cells.size()) {
            return null;
        }
        return cells.get(index);
    }

    /**
     * Returns null until commit has built the row at index.
     */
    public View getItemView(int index) {
        if (index < 0 || index >= getChildCount()) {
            return null;
        }
        return getChildAt(index);
    }

    /**
     * Builds one row view per added cell, replacing the rows built before.
     */
    public void commit() {
        // Without this, a second commit would add a second set of rows.
        removeAllViews();
        int height = getResources().getDimensionPixelSize(
                narrow ? R.dimen.ui_tableview_row_height_narrow : R.dimen.ui_tableview_row_height);
        for (int i = 0; i < cells.size(); i++) {
            // Inflating against this parent without attaching gives the row LinearLayout params;
            // addView then attaches it.
            View row = inflater.inflate(R.layout.ui_tableview_list_item, this, false);
            row.setMinimumHeight(height);
            row.setOnClickListener(new TableRowClickListener(this, i));
            updateItemView(row, cells.get(i), i);
            addView(row);
        }
    }

    /**
     * Shows cell in the row view, after a change to the cell or to the row's state.
     */
    public void updateItemView(View view, TableCell cell, int index) {
        ((TextView) view.findViewById(R.id.title)).setText(cell.getTitle());

        TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
        // isEmpty treats a null subtitle and an empty one alike and hides the view.
        if (TextUtils.isEmpty(cell.getSubtitle())) {
            subtitle.setVisibility(View.GONE);
        } else {
            subtitle.setText(cell.getSubtitle());
            subtitle.setVisibility(View.VISIBLE);
        }

        ImageView image = (ImageView) view.findViewById(R.id.image);
        if (cell.getIcon() != null) {
            image.setImageDrawable(cell.getIcon());
            image.setVisibility(View.VISIBLE);
        } else if (cell.getIconResource() != 0) {
            image.setImageResource(cell.getIconResource());
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }

        // In commit this runs after setOnClickListener, which makes the view clickable. This call
        // is what turns clicks off again for non-clickable cells.
        view.setClickable(cell.isClickable());
        view.findViewById(R.id.chevron).setVisibility(cell.isClickable() ? View.VISIBLE : View.GONE);
    }

    void performItemClick(int index) {
        // Non-clickable cells and a missing listener both drop the click.
        if (cells.get(index).isClickable() && clickListener != null) {
            clickListener.onItemClick(index);
        }
    }
}
