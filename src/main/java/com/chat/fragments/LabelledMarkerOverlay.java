/*
 * Draws the location markers and, for the one focused item, a rounded label box above its marker
 * with the title over the snippet, which is word-wrapped to 200 px. The base class draws all items
 * first. This class then wraps and measures the text, sizes the box, draws the lines from the
 * bottom up and draws the focused marker again last. OverlayItemTapListener sets and clears the
 * focus.
 */
package com.chat.fragments;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norvinor.R;

import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Draws every item through the base class, then draws the focused item (mFocusedItemIndex of
 * mItemList) again on top with a label box.
 */
class LabelledMarkerOverlay extends ItemizedOverlayWithFocus<OverlayItem> {
	final LocationMapFragment owner;
	private final Rect markerBounds = new Rect();
	private final Point markerPoint = new Point();
	private final int lineHeight;

	public LabelledMarkerOverlay(LocationMapFragment owner, List<OverlayItem> lst, ItemizedIconOverlay.OnItemGestureListener<OverlayItem> listener, ResourceProxy resourceProxy) {
		// One drawable serves as both normal and focused icon, with white as the focused
		// background colour.
		super(lst, owner.activity.getResources().getDrawable(R.drawable.ic_map_location_marker), owner.activity.getResources().getDrawable(R.drawable.ic_map_location_marker), Color.rgb(0xff, 0xff, 0xff), listener, resourceProxy);
		this.owner = owner;
		mTitlePaint.setTextSize(22);
		mDescriptionPaint.setTextSize(22);
		Paint.FontMetrics fontMetrics = mTitlePaint.getFontMetrics();
		// Ascent is negative, so descent minus ascent is the full line extent, rounded up to whole
		// pixels.
		lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// mFocusedItemIndex is set to Integer.MIN_VALUE only during the base draw and then restored.
		// A restored value of MIN_VALUE means there is no box to draw.
		int selected = mFocusedItemIndex;
		mFocusedItemIndex = Integer.MIN_VALUE;
		super.draw(canvas, mapView, shadow);
		mFocusedItemIndex = selected;
		// The shadow pass returns here, so the box is drawn once per frame.
		if (shadow || (mFocusedItemIndex == Integer.MIN_VALUE)) {
			return;
		}
		OverlayItem item = mItemList.get(mFocusedItemIndex);
		Drawable markerDrawable = item.getMarker(OverlayItem.ITEM_STATE_FOCUSED_MASK);
		if (markerDrawable == null) {
			markerDrawable = mMarkerFocusedBase;
		}
		mapView.getProjection().toPixels(item.getPoint(), markerPoint);
		markerDrawable.copyBounds(markerBounds);
		// Shifting the drawable's bounds by the projected point gives the marker's screen
		// rectangle, whose top becomes the box bottom.
		markerBounds.offset(markerPoint.x, markerPoint.y);
		String title = item.getTitle() == null ? "" : item.getTitle();
		String description = item.getSnippet() == null ? "" : item.getSnippet();
		float[] mWidths = new float[description.length()];
		mDescriptionPaint.getTextWidths(description, mWidths);
		StringBuilder mTitles = new StringBuilder();
		int width = 0;
		int max = 0;
		int index = 0;
		int mLast = 0;
		int pos;
		// Wrap the description into lines of at most 200 pixels, breaking at the last non-letter
		for (pos = 0; pos < mWidths.length; pos++)
		{
			if (!Character.isLetter(description.charAt(pos)))
			{
				mLast = pos;
			}
			float mWidth = mWidths[pos];
			// Example at 20 px per character: in "Main Street 12" the 't' at index 10 would reach
			// 220, the last non-letter is the space at 4, so "Main" becomes a line and the next
			// starts at that space.
			if ((width + mWidth) > 200)
			{
				// With no non-letter after the line start, the overflowing character and the one
				// before it move to the next line.
				if (mLast <= index) pos--;
				else pos = mLast;
				mTitles.append(description.subSequence(index, pos)).append('\n');
				max = Math.max(max, width);
				index = pos;
				width = 0;
			}
			width += mWidth;
		}
		// Adds the text left after the last break; its measured width counts toward the widest
		// line.
		if (pos != index)
		{
			String s = description.substring(index, pos);
			max = Math.max(max, (int) mDescriptionPaint.measureText(s));
			mTitles.append(s);
		}
		String[] titles = mTitles.toString().split("\n");
		// Width fits the widest line or the title, capped at 200 px; 3 px padding per side keeps
		// the box centred on the marker.
		int maxWidth = Math.max(max, (int) mDescriptionPaint.measureText(title));
		int boxWidth = Math.min(maxWidth, 200);
		int boxLeft = markerBounds.left - (boxWidth / 2) - 3 + markerBounds.width() / 2;
		int boxRight = boxLeft + boxWidth + 6;
		int boxBottom = markerBounds.top;
		// One line for a title alone, else one per wrapped line plus the title, plus 6 px; e.g.
		// two lines at 26 px give 3 × 26 + 6 = 84.
		int boxHeight = (TextUtils.isEmpty(description) ? lineHeight : (titles.length + 1) * lineHeight) + 6;
		int boxTop = boxBottom - 2 - boxHeight;
		mMarkerBackgroundPaint.setColor(Color.BLACK);
		canvas.drawRoundRect(new RectF(boxLeft - 1, boxTop - 1, boxRight + 1, boxBottom + 1), 3.0f, 3.0f, mDescriptionPaint);
		mMarkerBackgroundPaint.setColor(mMarkerFocusedBackgroundColor);
		RectF rect = new RectF(boxLeft, boxTop, boxRight, boxBottom);
		canvas.drawRoundRect(rect, 3.0F, 3.0F, mMarkerBackgroundPaint);
		int textLeft = boxLeft + 3;
		int textBaseline = boxBottom - 3;
		if (!TextUtils.isEmpty(description)) {
			// Lines go upward from 3 px above the box bottom, leaving the baseline one line above
			// the first description line, where the title goes.
			for (int line = titles.length - 1; line >= 0; line--) {
				canvas.drawText(titles[line].trim(), textLeft, textBaseline, mDescriptionPaint);
				textBaseline -= lineHeight;
			}
		}
		canvas.drawText(title, textLeft, textBaseline - 2, mTitlePaint);
		if (!TextUtils.isEmpty(description)) {
			canvas.drawLine(boxLeft, textBaseline, boxRight, textBaseline, mDescriptionPaint);
		}
		// Drawn after the box and all other items.
		Overlay.drawAt(canvas, markerDrawable, markerPoint.x, markerPoint.y, false, 0);
	}
}
