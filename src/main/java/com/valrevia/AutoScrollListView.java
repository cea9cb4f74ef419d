package com.valrevia;

import android.content.Context;
import android.database.StaleDataException;
import android.util.AttributeSet;
import android.util.Log;

import com.norvinor.ui.widget.BaseListView;

/** Scrolls to a pending position when the list lays out its children. */
public class AutoScrollListView extends BaseListView {
	public AutoScrollListView(Context context) {
		super(context);
	}

	public AutoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The item to scroll to (if not -1) */
	private int scrollToOnSync = -1;

	/** Whether to do an animated scroll to the pending position */
	private boolean smoothScroll;

	/**
	 * Brings the item at position into view on the next layout, animated if smoothScroll is true.
	 */
	public void requestPositionToScreen(int position, boolean smoothScroll) {
		scrollToOnSync = position;
		this.smoothScroll = smoothScroll;
		requestLayout();
	}

	@Override
	protected void layoutChildren() {
		// Layout failures are logged and swallowed. The pending scroll is left untouched and is
		// retried on the next layout.
		try{
			super.layoutChildren();
		}catch(IllegalStateException e){
			Log.e("AutoScrollListView", e.toString());
			return;
		}catch (StaleDataException  e){
			Log.e("AutoScrollListView", e.toString());
			return;
		}

		// Scroll the position if there is a pending scroll
		if (scrollToOnSync != -1) {
			final int pendingScrollPosition = scrollToOnSync;
			// Cleared before scrolling so the pending scroll runs only once.
			scrollToOnSync = -1;

			// Scroll if position is not already in view.
			final int firstVisiblePosition = getFirstVisiblePosition() + 1;
			final int lastFullyVisibleItem = getLastVisiblePosition();
			if (pendingScrollPosition < firstVisiblePosition
					|| pendingScrollPosition > lastFullyVisibleItem) {

				// 대상 항목을 화면 높이의 33% 지점에 위치시킵니다.
				final int offset = (int)(getHeight() * 0.33f);

				if (!smoothScroll) {
					setSelectionFromTop(pendingScrollPosition, offset);
					// Force immediate resync (as we have just changed the selected position)
					// without waiting for the next time we get layout.
					super.layoutChildren();
				} else {
					// Jump distance: twice the number of visible items.
					int crossCount = (lastFullyVisibleItem - firstVisiblePosition) * 2;

					// New Item is above
					if (pendingScrollPosition < firstVisiblePosition) {
						// calculate where to scroll from				
						int scrollFrom = pendingScrollPosition + crossCount;

						// clamp to the last item.
						if (scrollFrom >= getCount()) {
							scrollFrom = getCount() - 1;
						}

						// The smooth scroll covers at most crossCount rows. With rows 10 to 20
						// visible, first is 11 and crossCount is 20. A target of 2 gives
						// scrollFrom 22, which is not above 11, so no jump is needed.
						if (scrollFrom < firstVisiblePosition) {
							// Animated scroll is out of range. Move closer first.
							setSelection(scrollFrom);
							super.layoutChildren();
						}

					} else if (pendingScrollPosition > lastFullyVisibleItem) {
						// New Item Below				
						// calculate where to scroll from
						int scrollFrom = pendingScrollPosition - crossCount;

						if (scrollFrom < 0) {
							// clamp to the first item.
							scrollFrom = 0;
						}

						// The same limit applies for targets below: if the start point is still
						// below the visible rows, the list jumps there first.
						if (scrollFrom > lastFullyVisibleItem) {
							// Animated scroll is out of range. Move closer first.
							setSelection(scrollFrom);		

							super.layoutChildren();

						}					
					}
					// scroll to the selected position.
					smoothScrollToPosition(pendingScrollPosition);
				}
			}		
		}
	}	
}
