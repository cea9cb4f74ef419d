/*
 * A ListView that adds a blank header and a filler footer whose heights grow as the user drags
 * past either end and shrink back on release. dispatchTouchEvent turns the MOVE distance from the
 * touch-down point into a damped height through applyResistance; ACTION_UP calls springBack, which
 * posts HeaderDecayRunnable and FooterDecayRunnable to shrink the views by computeStep every 32
 * ms. drawChild measures footerBase, the resting footer height, so that a list shorter than the
 * view is padded to its full height, and handleDataChanged makes it be measured again. The
 * runnables and setters share the package fields touching, headerHeight, footerHeight and
 * footerBase.
 */
package com.norvinor.ui;

import android.content.Context;
import android.database.StaleDataException;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.norvinor.R;
import com.norvinor.util.Logger;

import java.util.ArrayList;

public class OverscrollListView extends ListView {

    static boolean verbose = false;
    
    private int layoutHeight;

    private View headerView = null;
    private View footerView = null;

    /**
     * Y at touch-down; the drag distance that sizes the header and footer is measured from here.
     */
    private float downY = 0.0f;
    /**
     * Y of the previous MOVE, so the sign of the latest step picks pull-down or push-up handling.
     */
    private float lastY = 0.0f;

    /**
     * Set once a push-up has closed the header and restarted the gesture as ACTION_DOWN, so that
     * restart happens once; cleared on ACTION_UP and by a pull-down at the top.
     */
    private boolean headerDragged = false;

    /**
     * Set when a footer pull has been turned into a synthetic ACTION_DOWN, so it fires once per
     * gesture; cleared on ACTION_UP or by a push-up that grows the footer.
     */
    private boolean footerTriggered = false;

    private OnRefreshListener refreshListener = null;

    private final ArrayList<OnHeightChangeListener> heightListeners = new ArrayList<OnHeightChangeListener>();

	/**
	 * True from touch-down until springBack; HeaderDecayRunnable stops shrinking while it is true.
	 */
	boolean touching = false;
	/**
	 * FooterDecayRunnable stops while this is true; springBack clears it before posting one.
	 */
	boolean footerSettling = false;
	int headerHeight = 0;
	int footerHeight = 0;
	/**
	 * Resting footer height; Integer.MIN_VALUE means not yet measured, and drawChild then computes
	 * it from the list layout.
	 */
	int footerBase = Integer.MIN_VALUE;
	int extraOffset = 0;
	int pullThreshold = 50;

    public OverscrollListView(Context context) {
        super(context);
        initViews();
    }

    public OverscrollListView(Context context, AttributeSet attr) {
        super(context, attr);
        initViews();
    }

    public OverscrollListView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initViews();
    }
    
    @Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
    
    @Override
    protected boolean drawChild (Canvas canvas, View child, long drawingTime) {
        // The footer base is measured only while it is unset and the header is closed.
        if (footerBase == Integer.MIN_VALUE && headerHeight == 0) {

            // list not filled yet...
            if (getLastVisiblePosition() + 1 < getAdapter().getCount()) {

                // the base footer height is the exact minimum
                footerBase = 1;

                // apply it to the footer
                setFooterHeight(footerBase);

            } else {

                // Only the footer's own draw pass computes the gap, since its top is needed.
                // Example: layoutHeight 800, footer top 650 and scrollY 0 give footerBase 150; a
                // footer top below 800 gives 1.
                if (child == footerView) {
                    // the footer fills the gap between its top
                    // and the bottom of the list
                    int exceeding = layoutHeight - footerView.getTop() + getScrollY();
                    if (exceeding < 0) {
                        footerBase = 1;
                    } else {
                        footerBase = exceeding;
                    }

                    setFooterHeight(footerBase);
                }
            }
        }
        
        // The reset comes after the measuring step, so footerBase is measured again on the next
        // drawChild call after new data.
        if (dataChanged) {
            footerBase = Integer.MIN_VALUE;
            dataChanged = false;
        }
        
        return super.drawChild(canvas, child, drawingTime);
    }
    
    private boolean dataChanged = false;
    
    /**
     * Flags new adapter data so drawChild discards the footer base on its next call.
     */
    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        dataChanged = true;
    }

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Layout failures of IllegalStateException or StaleDataException are logged and dropped
		// instead of thrown.
		try {
			super.onLayout(changed, l, t, r, b);
			if (changed) {
				// The list height is stored for the footer gap calculation. It only changes when the
				// bounds change.
				layoutHeight = b - t;
			}
		} catch (IllegalStateException e) {
			Logger.error("OverscrollListView", e.toString());
		} catch (StaleDataException e) {
			Logger.error("OverscrollListView", e.toString());
		}
	}

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Setting touching here halts any running header decay, and downY and lastY start the drag
     * measurement for the new gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
			touching = true;
			downY = lastY = ev.getY();
            break;
        }

        return super.onInterceptTouchEvent(ev);
    }

	/**
	 * Posts a header decay if the header is open and a footer decay if the footer is above
	 * footerBase; both can be posted in one call. Clearing touching first lets the header decay
	 * run.
	 */
	public void springBack() {
        if (headerHeight != 0) {
        	touching = false;
			postDelayed(new HeaderDecayRunnable(this), 32);
        }
        
        if (footerHeight > footerBase) {
			footerSettling = false;
			postDelayed(new FooterDecayRunnable(this), 32);
		}
	}

    /**
     * On release, starts the spring-back and resets the one-shot flags for the next gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_UP:
			springBack();
            headerDragged = false;
            footerTriggered = false;
            break;
        }

        return super.onTouchEvent(ev);
    }

	/**
	 * Damps a drag distance piecewise, keeping its sign: under 10 passes unchanged, 10 to 39 grows
	 * at half rate, 40 to 79 at a third, 80 and up at a quarter. Example: 30 gives (30-10)/2+10 =
	 * 20; 100 gives (100-80)/4+80 = 85.
	 */
	public static int applyResistance(int raw) {
		boolean neg = false;
		if (raw < 0) {
			neg = true;
			raw = -raw;
		}
		if (raw >= 10) {
			if (raw < 40) {
				raw -= 10;
				raw = raw / 2 + 10;
			} else if (raw < 80) {
				raw -= 40;
				raw = raw / 3 + 40;
			} else {
				raw -= 80;
				raw = raw / 4 + 80;
			}
		}
		return neg ? -raw : raw;
	}

	/**
	 * Returns the next, smaller remaining distance for one decay step: minus 3 below 10 (floored
	 * at 0), divided by 1.5 below 40, by 1.8 below 80, else halved. Example: 100, 50, 27, 18, 12,
	 * 8, 5, 2, 0.
	 */
	public static int computeStep(int remain) {
		if (remain < 10) {
			return (remain - 3 < 0) ? 0 : remain - 3;
		} else if (remain < 40) {
			return (int) (remain / 1.5);
		} else if (remain < 80) {
			return (int) (remain / 1.8);
		} else {
			return remain / 2;
		}
	}

    /**
     * On each MOVE past touch slop, resizes the header or footer from the damped distance to
     * touch-down, then passes the event on, possibly rewritten as ACTION_DOWN so the list restarts
     * its own scroll from this point.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;

        // With no children there is nothing to measure, so events pass through unchanged.
        if (getChildCount() != 0) {
            if (actionCode == MotionEvent.ACTION_MOVE) {
                float offsetY = ev.getY() - lastY;

				int dragDistance = (int) (ev.getY() - downY);
				int resist = applyResistance(dragDistance);

                // Movements within the system touch slop leave header and footer alone.
                if (Math.abs(downY - ev.getY()) 
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (offsetY > 0) { // pull down
                        // A first child at top 0 means the list is scrolled to its start, so the
                        // pull opens the header.
                        if (getChildAt(0).getTop() == 0) {
							setHeaderHeight(resist);
                            headerDragged = false;
                        }
                        if (headerHeight <= 0 
                                && getChildAt(getChildCount() - 1).getBottom() == 0) {
							setFooterHeight(footerBase + resist);
							if (getChildAt(getChildCount() - 2) != null) 
								if ((getChildAt(getChildCount() - 1).getBottom() <= 1) 
										&& !footerTriggered) {
                                	// this is to simulate a ACTION_DOWN
                                	// event at the point where the offset 
                                	// from DOWN position exceeds a threshold
                                	ev.setAction(MotionEvent.ACTION_DOWN);
									footerTriggered = true;
								}
                        }
                    } else if (offsetY < 0) { // push up
                        // Pushing up while the header is open resizes it from the same damped
                        // distance; setHeaderHeight turns a negative result into 0.
                        if (headerHeight > 0) {
							setHeaderHeight(resist);
							if (getFirstVisiblePosition() > 0 && !headerDragged) {
								// this is to simulate a ACTION_DOWN
								// event at the point where the offset 
								// from DOWN position exceeds a threshold
								ev.setAction(MotionEvent.ACTION_DOWN);
								setHeaderHeight(0);
								// The drag origin moves to this point so later header sizes start
								// from zero instead of the distance already travelled.
								downY = ev.getY();
								headerDragged = true;
							}
						} else if (getLastVisiblePosition() + 1 == getAdapter().getCount()
                                && getChildAt(getChildCount() - 1).getBottom() >= getHeight()) {
							// At the end of the list, a push-up lengthens the footer: resist is
							// negative here, so -resist adds to footerBase. Example: a 30 px push
							// gives resist -20 and a footer of footerBase + 20.
							setFooterHeight(-resist + footerBase);
							footerTriggered = false;
                        }
                    }
                }                
                
                // Updated on every MOVE, even within slop, so offsetY always reflects only the
                // latest step.
                lastY = ev.getY();
            }
        }
        
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // failures while dispatching are swallowed; the event counts as unhandled
        }
        
        return result;
    }

    /**
     * Position 0 (the header) and the last position (the footer) are consumed; other positions are
     * shifted down by one so the callback sees indexes without the header.
     */
    @Override
    public boolean performItemClick(View view, 
            int position, long id) {
        if (position == 0 
                || position == getAdapter().getCount() - 1) {
            return true;
        }
        
        return super.performItemClick(view, position - 1, id);
    }

    /**
     * Creates a plain header and a silver footer with heights 0 and 1, then adds them; the footer
     * is added as not selectable.
     */
    private void initViews() {

        headerView = new View(getContext());
        footerView = new View(getContext());

        footerView.setBackgroundColor(getResources().getColor(R.color.Silver));

        setHeaderHeight(0);
        setFooterHeight(1);

        addHeaderView(headerView);
        addFooterView(footerView, null, false);
        
        setFooterDividersEnabled(true);
        
        requestLayout();
    }

    /**
     * Listeners see the clamped height before it is applied, and headerHeight is kept equal to the
     * layout height.
     */
    final void setHeaderHeight(int height) {
        // A push above the touch-down point gives a negative height, which closes the header.
        height = Math.max(height, 0);
        AbsListView.LayoutParams p = (AbsListView.LayoutParams) headerView
                .getLayoutParams();
        // A view with no layout params yet gets a fresh set to carry the height.
        if (p == null)
            p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);

        for (OnHeightChangeListener l : heightListeners) {
            l.onHeightChanged(this, height);
        }

        p.height = height;
        headerHeight = height;
        headerView.setLayoutParams(p);
    }

    /**
     * Unlike the header, the footer height is not clamped; listeners see it before it is applied,
     * and footerHeight records what was applied.
     */
    public void setFooterHeight(int height) {
        AbsListView.LayoutParams p = (AbsListView.LayoutParams) footerView
                .getLayoutParams();
        if (p == null)
            p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);

        for (OnHeightChangeListener l : heightListeners) {
            l.onHeightChanged(this, height);
        }

        p.height = height;
        
        // While footerBase is unset (Integer.MIN_VALUE) no scroll request is made; otherwise a
        // height other than the base asks the list to bring a rectangle of that height at the
        // footer's top onto the screen.
        if (footerBase >= 0 
                && height != footerBase) {
            Rect rect = new Rect(0, 0, 1, 0);
            rect.bottom = height;
            requestChildRectangleOnScreen(footerView, rect, false);
        }
        
        footerHeight = p.height;
        footerView.setLayoutParams(p);
    }
}
