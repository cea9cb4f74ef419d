/*
 * A grid view that, while expanded (the default), measures itself tall enough to lay out every row
 * instead of scrolling. Each constructor attaches a touch listener that consumes move events.
 */
package com.norvinor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {

    boolean expanded = true;
    public ExpandableHeightGridView(Context context) {
        super(context);
        init();
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs,
	    int defStyle) {
	super(context, attrs, defStyle);
	init();
    }

    private void init() {
	requestDisallowInterceptTouchEvent(false);
	setOnTouchListener(new MoveTouchListener(this));
    }

    public void setExpanded(boolean expanded) {
	this.expanded = expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// The height Integer.MAX_VALUE >> 2 is shifted so it fits the bits a MeasureSpec leaves for
	// the size, since its top two bits hold the mode.
	if (expanded) {
	    // Measure with a very large AT_MOST height so every row is laid out
	    int expandSpec = MeasureSpec.makeMeasureSpec(
		    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	    ViewGroup.LayoutParams params = getLayoutParams();
	    // Stores the full content height plus 20 pixels in the layout params that the parent reads
	    // when laying out this grid.
	    params.height = getMeasuredHeight()+20;
	    setFastScrollEnabled(false);
	} else {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
    }
}
