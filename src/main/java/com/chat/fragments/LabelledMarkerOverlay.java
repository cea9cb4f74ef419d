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

import org.osmdroid.b_2;

/**
 * Draws every item through the base class, then draws the l-th item of b again on top with a label
 * box.
 */
class LabelledMarkerOverlay extends org.osmdroid.e.a.i<org.osmdroid.e.a.l> {
	final LocationMapFragment owner;
	private final Rect markerBounds = new Rect();
	private final Point markerPoint = new Point();
	private final int lineHeight;

	public LabelledMarkerOverlay(LocationMapFragment owner, List<org.osmdroid.e.a.l> lst, org.osmdroid.e.a.e<org.osmdroid.e.a.l> listener, b_2 resourceProxy) {
		super(lst, owner.activity.getResources().getDrawable(R.drawable.ic_map_location_marker), owner.activity.getResources().getDrawable(R.drawable.ic_map_location_marker), Color.rgb(0xff, 0xff, 0xff), listener, resourceProxy);
		this.owner = owner;
		j_2.setTextSize(22);
		i.setTextSize(22);
		Paint.FontMetrics fontMetrics = j_2.getFontMetrics();
		// lineHeight = ceil(descent - ascent) for the size-22 paint.
		lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
	}

	@Override
	public void a(Canvas canvas, org.osmdroid.e.b_2 mapView, boolean shadow) {
		// l is set to Integer.MIN_VALUE only during the base draw and then restored. A restored
		// value of MIN_VALUE means there is no box to draw.
		int selected = l;
		l = Integer.MIN_VALUE;
		super.a(canvas, mapView, shadow);
		l = selected;
		if (shadow || (l == Integer.MIN_VALUE)) {
			return;
		}
		org.osmdroid.e.a.l item = b.get(l);
		Drawable markerDrawable = item.a(4);
		if (markerDrawable == null) {
			markerDrawable = k;
		}
		mapView.getProjection_2().a(item.c(), markerPoint);
		markerDrawable.copyBounds(markerBounds);
		markerBounds.offset(markerPoint.x, markerPoint.y);
		String title = item.d() == null ? "" : item.d();
		String description = item.a() == null ? "" : item.a();
		float[] mWidths = new float[description.length()];
		i.getTextWidths(description, mWidths);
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
			if ((width + mWidth) > 200)
			{
				// With no non-letter since the line start, the line is cut at the overflow instead
				// of at a word break.
				if (index == mLast) pos--;
				else pos = mLast;
				mTitles.append(description.subSequence(index, pos)).append('\n');
				max = Math.max(max, width);
				index = pos;
				width = 0;
			}
			width += mWidth;
		}
		if (pos != index)
		{
			String s = description.substring(index, pos);
			// The last unwrapped piece is measured directly because it never overflowed.
			max = Math.max(max, (int) i.measureText(s));
			mTitles.append(s);
		}
		String[] titles = mTitles.toString().split("\n");
		int maxWidth = Math.max(max, (int) i.measureText(title));
		int boxWidth = Math.min(maxWidth, 200);
		// The box is centred on the marker with 3 px padding each side. For example, left 100,
		// width 20 and boxWidth 200 give boxLeft 7 and boxRight 213.
		int boxLeft = markerBounds.left - (boxWidth / 2) - 3 + markerBounds.width() / 2;
		int boxRight = boxLeft + boxWidth + 6;
		int boxBottom = markerBounds.top;
		// One line for the title plus one per description line, plus 6 px. For example, 2 lines at
		// 26 px give 84.
		int boxHeight = (TextUtils.isEmpty(description) ? lineHeight : (titles.length + 1) * lineHeight) + 6;
		// Leaves a 2 px gap above the marker's top edge.
		int boxTop = boxBottom - 2 - boxHeight;
		h.setColor(Color.BLACK);
		canvas.drawRoundRect(new RectF(boxLeft - 1, boxTop - 1, boxRight + 1, boxBottom + 1), 3.0f, 3.0f, i);
		h.setColor(g);
		RectF rect = new RectF(boxLeft, boxTop, boxRight, boxBottom);
		canvas.drawRoundRect(rect, 3.0F, 3.0F, h);
		int textLeft = boxLeft + 3;
		int textBaseline = boxBottom - 3;
		if (!TextUtils.isEmpty(description)) {
			// Lines are drawn bottom-up, so the baseline climbs one lineHeight per line.
			for (int line = titles.length - 1; line >= 0; line--) {
				canvas.drawText(titles[line].trim(), textLeft, textBaseline, i);
				textBaseline -= lineHeight;
			}
		}
		canvas.drawText(title, textLeft, textBaseline - 2, j_2);
		if (!TextUtils.isEmpty(description)) {
			canvas.drawLine(boxLeft, textBaseline, boxRight, textBaseline, i);
		}
		// The marker is drawn last so it sits above the box.
		org.osmdroid.e.a.j.a(canvas, markerDrawable, markerPoint.x, markerPoint.y, false);
	}
}
