package com.norvinor.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that always reports focus, so marquee text keeps scrolling.
 */
public class MarqueeTextView extends TextView {

    // Constructor
    public MarqueeTextView(Context context) {
        super(context);
    }

    // Constructor
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Constructor
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        // Only focus gains are passed on, so the view never loses focus.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        // Window focus losses are dropped too, so the marquee keeps running when the window loses
        // focus.
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }

    // Return true so when the text is updated the textview thinks it is
    // focussed and will therefore scroll.
    @Override
    public boolean isFocused() {
        return true;
    }

}
