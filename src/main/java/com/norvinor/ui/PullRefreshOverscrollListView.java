/*
 * A ListView with an inflated pull-to-refresh header (arrow, progress bar, status text) and a
 * filler footer. dispatchTouchEvent sizes the header from the damped drag distance in raw screen
 * Y, and setHeaderHeight flips the arrow and text as the height crosses headerLimit, setting
 * pullReady. On ACTION_UP, springBack starts a refresh if pullReady is set and posts
 * PullHeaderSettleRunnable or PullFooterSettleRunnable to shrink the view every 32 ms; while
 * refreshing, the header rests at headerLimit until finishRefresh clears the flag and springs back
 * again. The runnables and setters share the package fields touching, refreshing, headerHeight,
 * headerLimit and footerHeight.
 */
package com.norvinor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvinor.R;
import com.norvinor.util.Logger;

import java.util.ArrayList;

public class PullRefreshOverscrollListView extends ListView {

    static final String TAG = PullRefreshOverscrollListView.class.getSimpleName();

    static boolean verbose = false;
    
    private View headerView = null;
    private ImageView arrowView = null;
    private ProgressBar progressBar = null;
    private TextView statusText = null;

    /**
     * True while the header is pulled past headerLimit outside a refresh; setHeaderHeight sets and
     * clears it, finishRefresh clears it, and springBack starts a refresh only when it is set.
     */
    private boolean pullReady = false;

    /**
     * Set by startRefresh and cleared by finishRefresh; while true the header settles to
     * headerLimit instead of 0 and the arrow and text stop changing.
     */
    boolean refreshing = false;

    /**
     * Inner header container whose top margin follows the header height, so the content slides in
     * from above.
     */
    private View headerContent = null;
    private View footerView = null;

    /**
     * Screen Y at touch-down; the drag distance is measured from it in raw coordinates, unlike
     * lastY.
     */
    private float downRawY = 0.0f;
    /**
     * View Y of the previous MOVE; its difference from the current Y picks pull-down or push-up
     * handling.
     */
    private float lastY = 0.0f;

    /**
     * Set once a push-up has closed the header and restarted the gesture as ACTION_DOWN; cleared
     * on ACTION_UP and by a pull-down at the top.
     */
    private boolean headerDragged = false;

    /**
     * Set when a footer pull has been turned into a synthetic ACTION_DOWN, so it fires once per
     * gesture; cleared on ACTION_UP or by a push-up that grows the footer.
     */
    private boolean footerDragged = false;

    private OnPullRefreshListener refreshListener = null;

    private final ArrayList<OnPullHeightListener> heightListeners = new ArrayList<OnPullHeightListener>();

	boolean touching = false;
	boolean footerSettling = false;
	int headerHeight = 0;
	/**
	 * Header height in pixels (62 dp) past which a release starts a refresh and at which the
	 * header rests during one.
	 */
	int headerLimit = 0;
	int footerHeight = 0;

	/**
	 * Minimum footer height; setFooterHeight never applies a smaller one.
	 */
	final int initFooterHeight = 1;

    public PullRefreshOverscrollListView(Context context) {
        super(context);
        initViews();
    }

    public PullRefreshOverscrollListView(Context context, AttributeSet attr) {
        super(context, attr);
        initViews();
    }

    public PullRefreshOverscrollListView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initViews();
    }

    public void setOnRefreshListener(OnPullRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Setting touching here halts any running header settle, and the two Y values start the drag
     * measurement.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
			touching = true;
			downRawY = ev.getRawY();
			lastY = ev.getY();
            break;
        }

        return super.onInterceptTouchEvent(ev);
    }

	/**
	 * The header is handled first: if it sits above its floor (headerLimit while refreshing, else
	 * 0), a refresh may start and a header settle is posted; only otherwise is the footer settled,
	 * so each call posts at most one runnable.
	 */
	public void springBack() {
		int limit = refreshing ? headerLimit : 0;

		if (headerHeight > limit) {

			// PullHeaderSettleRunnable stops while touching is true, so it is cleared before the
			// runnable is posted.
			touching = false;

			// A refresh starts on release only if the pull went past headerLimit and none is running.
			if (pullReady && !refreshing)
				startRefresh();

			PullHeaderSettleRunnable decayer = new PullHeaderSettleRunnable(this);
			Logger.error(TAG, "headerHeight > limit " + decayer);
			postDelayed(decayer, 32);

		} else if (footerHeight > initFooterHeight) {

			footerSettling = false;
			PullFooterSettleRunnable decayer = new PullFooterSettleRunnable(this);
			Logger.error(TAG, "footerHeight > initFooterHeight " + decayer);
			postDelayed(decayer, 32);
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
            footerDragged = false;
            break;
        }

        return super.onTouchEvent(ev);
    }

	/**
	 * Damps a drag distance keeping its sign: under 20 unchanged, 20 to 49 at half rate, 50 and up
	 * at a third above an offset of 40. Example: 40 gives (40-20)/2+20 = 30; 110 gives
	 * (110-40)/3+40 = 63.
	 */
	public static int applyResistance(int raw) {
		boolean neg = false;
		if (raw < 0) {
			neg = true;
			raw = -raw;
		}
		if (raw >= 20) {
			if (raw < 50) {
				raw -= 20;
				raw = raw / 2 + 20;
			} else {
				raw -= 40;
				raw = raw / 3 + 40;
			}
		}
		return neg ? -raw : raw;
	}

	/**
	 * Same decay schedule as OverscrollListView.computeStep. Example: 30, 20, 13, 8, 5, 2, 0.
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
     * On each MOVE past touch slop, resizes the header or footer from the damped raw distance to
     * touch-down, then passes the event on, possibly rewritten as ACTION_CANCEL or ACTION_DOWN.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;

        if (getChildCount() != 0) {
            if (actionCode == MotionEvent.ACTION_MOVE) {
                float offsetY = ev.getY() - lastY;

				int dragDistance = (int) (ev.getRawY() - downRawY);
				int resist = applyResistance(dragDistance);

                if (Math.abs(downRawY - ev.getRawY()) 
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (offsetY > 0) { // pull down
                        if (getChildAt(0).getTop() == 0) {
							setHeaderHeight(resist);
                            // Dispatching the event as ACTION_CANCEL keeps the list from scrolling
                            // or pressing items while the header is being pulled open.
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            headerDragged = false;
                        }
                        if (headerHeight <= 0 
                                && getChildAt(getChildCount() - 1).getBottom() == 0) {
							setFooterHeight(initFooterHeight + resist);
							if (getChildAt(getChildCount() - 2) != null) 
								if ((getChildAt(getChildCount() - 1).getBottom() <= 1) 
										&& !footerDragged) {
                                	// this is to simulate a ACTION_DOWN
                                	// event at the point where the offset 
                                	// from DOWN position exceeds a threshold
                                	ev.setAction(MotionEvent.ACTION_DOWN);
									footerDragged = true;
								}
                        }
                    } else if (offsetY < 0) { // push up
                        if (headerHeight > 0) {
							// Pushing up while the header is open resizes it from the same damped
							// distance; a negative result closes it.
							setHeaderHeight(resist);
							if (getFirstVisiblePosition() > 0 && !headerDragged) {
								// this is to simulate a ACTION_DOWN
								// event at the point where the offset 
								// from DOWN position exceeds a threshold
								ev.setAction(MotionEvent.ACTION_DOWN);
								setHeaderHeight(0);
								// The drag origin moves to this point so later header sizes start
								// from zero.
								downRawY = ev.getRawY();
								headerDragged = true;
							}
						} else if (getLastVisiblePosition() + 1 == getAdapter().getCount()
                                && getChildAt(getChildCount() - 1).getBottom() >= getHeight()) {
							// At the end of the list, a push-up lengthens the footer: resist is
							// negative here, so -resist adds to initFooterHeight. Example: a 40 px
							// push gives resist -30 and a footer of 31.
							setFooterHeight(-resist + initFooterHeight);
							footerDragged = false;
                        }
                    }
                }                
                
                // Updated on every MOVE, even within slop, so offsetY reflects only the latest
                // step.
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
     * Adds the footer, inflates the header layout and looks up its parts, sizes headerLimit, adds
     * the header, and starts with a closed header and a minimum footer.
     */
    private void initViews() {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        footerView = new View(getContext());
        addFooterView(footerView, null, false);

        setFooterDividersEnabled(true);

        headerView = inflater.inflate(R.layout.pulllistview_header_footer, null);

        headerContent = headerView.findViewById(R.id.container);

        float density = getContext().getResources().getDisplayMetrics().density;
        // Example: at density 2.0 the limit is 124 px.
        headerLimit = (int) (62 * density);

        arrowView = (ImageView) headerView.findViewById(R.id.pullhead_arrow);

        progressBar = (ProgressBar) headerView.findViewById(R.id.pullhead_progress);

        statusText = (TextView) headerView.findViewById(R.id.pullhead_text);

        addHeaderView(headerView);

        setHeaderHeight(0);
        // A height of 0 is raised to initFooterHeight by setFooterHeight.
        setFooterHeight(0);
        
        requestLayout();
    }

    /**
     * A negative height is clamped to 0, and listeners see the clamped value before it is applied.
     */
    final void setHeaderHeight(int height) {
        // A push above the touch-down point gives a negative height, which closes the header.
        height = Math.max(height, 0);

        // Below 2 px the header content is hidden.
        if (height <= 1) {
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }

        AbsListView.LayoutParams p = (AbsListView.LayoutParams) headerView
                .getLayoutParams();
        if (p == null)
            p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);

        for (OnPullHeightListener l : heightListeners) {
            l.onHeightChanged(this, height);
        }

        p.height = height;
        headerHeight = height;

        headerView.setLayoutParams(p);

        LinearLayout.LayoutParams headerParam = (LinearLayout.LayoutParams) headerContent
                .getLayoutParams();
        if (headerParam == null) {
            headerParam = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        // The top margin is height minus headerLimit, so the content is pulled up out of view
        // until the header reaches headerLimit. Example: limit 124 and height 50 give a margin of
        // -74.
        headerParam.topMargin = -headerLimit + height;

        headerContent.setLayoutParams(headerParam);

        if (!refreshing) {
            // Crossing headerLimit upward switches to the release prompt and sets pullReady;
            // dropping below it switches back. A height exactly at the limit changes nothing.
            if (height > headerLimit && !pullReady) {
                // rotate arrow
                arrowView.startAnimation(AnimationUtils.loadAnimation(
                        getContext(), R.anim.anim_pullhead_flipto_arrow_up));
                statusText.setText(getContext().getString(
                        R.string.pullhead_text_action));
                // Each rotateArrow call turns the current image by 180 degrees, so the two
                // branches alternate the arrow's direction.
                rotateArrow();

                pullReady = true;
            } else if (height < headerLimit && pullReady) {
                arrowView.startAnimation(AnimationUtils.loadAnimation(
                        getContext(), R.anim.anim_pullhead_flipto_arrow_up));
                statusText.setText(getContext().getString(
                        R.string.pullhead_text_nodata));
                rotateArrow();
                
                pullReady = false;
            }
        }
    }

    /**
     * Heights at or below initFooterHeight are raised to it and painted with the header background
     * color; taller footers turn silver. Listeners still receive the unclamped height.
     */
    public void setFooterHeight(int height) {

        AbsListView.LayoutParams p = (AbsListView.LayoutParams) footerView
                .getLayoutParams();
        if (p == null)
            p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);

        for (OnPullHeightListener l : heightListeners) {
            l.onHeightChanged(this, height);
        }

        p.height = height;
        
        if (height <= initFooterHeight) {
            p.height = initFooterHeight;
            footerView.setBackgroundResource(R.color.pullhead_header_background);
        } else {
            footerView.setBackgroundResource(R.color.Silver);
        }
        
        footerHeight = p.height;
        footerView.setLayoutParams(p);
    }

    /**
     * Draws the arrow's current drawable into a new bitmap of its intrinsic size, rotated 180
     * degrees about the centre, and sets that as the image, so each call reverses the previous
     * orientation.
     */
    private void rotateArrow() {
        final Drawable d = arrowView.getDrawable();
        Bitmap bm = Bitmap.createBitmap(d.getIntrinsicWidth(),
                d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);

        canvas.save();
        canvas.rotate(180, canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);

        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        d.draw(canvas);
        canvas.restore();

        arrowView.setImageBitmap(bm);
    }

    /**
     * refreshing is set before the listener runs, so onRefresh may call finishRefresh at once.
     */
    private void startRefresh() {
        arrowView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        statusText.setText(getContext().getString(R.string.pullhead_text_wait));

        refreshing = true;

        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /**
     * Hides the progress bar and restores the arrow, flips the arrow back if pullReady was still
     * set, then settles the header; with refreshing cleared, springBack uses a floor of 0.
     */
    public void finishRefresh() {
        progressBar.setVisibility(View.INVISIBLE);
        arrowView.setVisibility(View.VISIBLE);

        // springBack() will make assumptions about this flag
        refreshing = false;
        if (pullReady) {
            pullReady = false;
            arrowView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.anim_pullhead_flipto_arrow_up));
            rotateArrow();
        }
        
        springBack();
    }

    public boolean isRefreshing() {
        return refreshing;
    }
}
