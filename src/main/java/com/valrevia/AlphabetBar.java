/*
 * Draws a vertical bar of labels from a string array resource and reports which section a touch
 * falls in. Measuring, sizing and drawing are chained: onMeasure sizes the view from the text size
 * and offsets, onSizeChanged calls fitText to pick the text size and per-label horizontal scales,
 * then works out section height, how many labels fit and where they go, and onDraw uses those
 * values. Highlighted sections are kept as bits of a long, which limits the bar to 64 labels.
 * Touches go to an optional external listener and then to the section listener.
 */
package com.valrevia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvinor.R;

import java.util.Arrays;

public class AlphabetBar extends View implements View.OnTouchListener {

	private String[] labels;
	private float sectionHeight;
	private Paint paint;
	private int sectionCount;
	private float[] textWidths;
	private float[] textScaleX;
	private float contentWidth;
	private float[] labelX;
	private float labelY;
	/**
	 * Bit i set means label i uses the highlight text color.
	 */
	private long selectionMask = 0;
	private int visibleCount;
	private int selectionCount = 0;
	private int firstSelected = -1;
	private int textColor = Color.parseColor("#999999");
	private int textColorHighlight = Color.parseColor("#999999");
	private int backColorHighlight = Color.parseColor("#FFFFFF");
	/**
	 * 0 or less means auto-size in fitText; measureWidth and measureHeight then simply take the
	 * requested size.
	 */
	private int textSize = -1;
	private int fixedStart = 0;
	private int fixedEnd = 0;
	private boolean hasFixedOffsets = false;
	/**
	 * Index of the label with the most characters, used to measure the preferred width.
	 */
	private int longestIndex;

	private OnTouchListener externalTouchListener = null;
	private AlphabetBarTouchListener sectionListener = null;
	/**
	 * Reused rectangle for the highlight band in onDraw.
	 */
	private final Rect textBounds = new Rect();

	public AlphabetBar(Context context) {
		super(context);
		initialize(context);
	}

	public AlphabetBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initialize(context);
		// These calls pass the current values, so the color setters change nothing; setTextSize(0)
		// switches from -1 to 0 and requests layout, and setOffsets(-1, -1) leaves fixed offsets
		// off.
		setTextColor(textColor);
		setTextColorHighlight(textColorHighlight);
		setBackColorHighlight(backColorHighlight);
		setTextSize(0);
		setOffsets(-1, -1);
	}

	public final int getSectionCount() {
		TraceLog.mark("AlphabetBar");
		return sectionCount;
	}

	public final void setTextColor(int textColor) {
		TraceLog.beginSection("AlphabetBar");
		if (this.textColor != textColor) {
			this.textColor = textColor;
			invalidate();
		}
		TraceLog.endSection("AlphabetBar");
	}

	public final void setTextColorHighlight(int textColorHighlight) {
		TraceLog.beginSection("AlphabetBar");
		if (this.textColorHighlight != textColorHighlight) {
			this.textColorHighlight = textColorHighlight;
			invalidate();
		}
		TraceLog.endSection("AlphabetBar");
	}

	public final void setBackColorHighlight(int backColorHighlight) {
		TraceLog.beginSection("AlphabetBar");
		if (this.backColorHighlight != backColorHighlight) {
			this.backColorHighlight = backColorHighlight;
			invalidate();
		}
		TraceLog.endSection("AlphabetBar");
	}

	public final void setTextSize(int pixels) {
		TraceLog.beginSection("AlphabetBar");
		if (textSize != pixels) {
			textSize = pixels;
			if (pixels > 0) {
				// The paint size changes only for positive sizes; otherwise fitText chooses it on
				// the next size change.
				paint.setTextSize(pixels);
			}
			requestLayout();
			invalidate();
		}
		TraceLog.endSection("AlphabetBar");
	}

	public final void setOffsets(int topOffset, int bottomOffset) {
		TraceLog.beginSection("AlphabetBar");
		boolean updated = false;

		// A negative offset means unset and is stored as 0; fixed offsets are on if either offset
		// is 0 or more.
		if (topOffset >= 0) {
			updated = true;
		} else {
			topOffset = 0;
		}

		if (bottomOffset >= 0) {
			updated = true;
		} else {
			bottomOffset = 0;
		}

		if (hasFixedOffsets != updated || fixedStart != topOffset || fixedEnd != bottomOffset) {
			hasFixedOffsets = updated;
			fixedStart = topOffset;
			fixedEnd = bottomOffset;
			requestLayout();
			invalidate();
		}
		TraceLog.endSection("AlphabetBar");
	}

	/**
	 * Only the first count entries are read, and indexes outside 0..sectionCount-1 are skipped.
	 */
	public final void setHighlightedSections(final int[] sections, final int count) {
		TraceLog.beginSection("AlphabetBar");
		long selectionMask = 0;
		int minSectionIndex = 0;
		int maxSectionIndex = -1;
		for (int i = 0; i < count; i++) {
			int sectionIndex = sections[i];
			if (sectionIndex >= 0 && sectionIndex < sectionCount) {
				// The band spans from the lowest to the highest index, e.g. {2, 5} paints rows 2
				// to 5 behind the text while only labels 2 and 5 get the highlight color.
				selectionMask |= 1L << sectionIndex;
				if (maxSectionIndex == -1) {
					minSectionIndex = sectionIndex;
					maxSectionIndex = sectionIndex;
				} else {
					if (sectionIndex < minSectionIndex) {
						minSectionIndex = sectionIndex;
					} else if (sectionIndex > maxSectionIndex) {
						maxSectionIndex = sectionIndex;
					}
				}
			}
		}

		// With no valid index, the mask is 0 and selectionCount becomes 0, so no band is drawn.
		if (this.selectionMask != selectionMask) {
			this.selectionMask = selectionMask;
			this.firstSelected = minSectionIndex;
			this.selectionCount = maxSectionIndex - minSectionIndex + 1;
			this.invalidate();
		}
		TraceLog.endSection("AlphabetBar");
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		TraceLog.beginSection("AlphabetBar");
		// The external listener runs first and its return value is ignored.
		if (externalTouchListener != null) {
			externalTouchListener.onTouch(v, event);
		}
		if (sectionListener != null && v == this) {
			int sectionIndex = 0;
			// Position is measured below the top padding and floored per section, e.g. y 45 with
			// section height 20 gives 2; values above the top give 0 and values past the end give
			// the last section.
			float y = event.getY() - getPaddingTop();
			if (y < 0) {
				sectionIndex = 0;
			} else {
				sectionIndex = (int) (y / sectionHeight);
				if (sectionIndex >= sectionCount) {
					sectionIndex = sectionCount - 1;
				}
			}
			sectionListener.onAlphabetBarTouch(v, sectionIndex, event);
		}
		TraceLog.endSection("AlphabetBar");
		// Always consuming the event keeps the bar receiving the whole touch sequence.
		return true;
	}

	@Override
	public final void setOnTouchListener(OnTouchListener listener) {
		TraceLog.beginSection("AlphabetBar");
		// initialize registered the bar itself as the view's touch listener, so this override only
		// stores the outside listener, which onTouch then calls first.
		externalTouchListener = listener;
		TraceLog.endSection("AlphabetBar");
	}

	public final void setOnAlphabetBarTouchListener(AlphabetBarTouchListener listener) {
		TraceLog.beginSection("AlphabetBar");
		sectionListener = listener;
		TraceLog.endSection("AlphabetBar");
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		TraceLog.beginSection("AlphabetBar");
		super.onDraw(canvas);
		// The band is drawn before the labels so the text sits on top.
		if (selectionCount > 0) {
			float left = getPaddingLeft();
			float top = getPaddingTop() + firstSelected * sectionHeight;
			float right = getPaddingLeft() + contentWidth;
			float bottom = top + sectionHeight * selectionCount;
			textBounds.set((int) left, (int) top, (int) right, (int) bottom);
			paint.setColor(backColorHighlight);
			canvas.drawRect(textBounds, paint);
		}
		float y = labelY;
		long bit = 1L;
		// bit moves along with i, so label i is checked against bit i of the mask.
		for (int i = 0; i < visibleCount; i++, bit <<= 1) {
			paint.setTypeface(Typeface.create("SOMA", Typeface.NORMAL));
			paint.setTextScaleX(textScaleX[i]);

			if ((selectionMask & bit) == 0) {
				paint.setColor(textColor);
			} else {
				paint.setColor(textColorHighlight);
			}
			// y is a baseline; it starts at labelY and moves down one section per label.
			canvas.drawText(labels[i], labelX[i], y, paint);
			y += sectionHeight;
		}
		TraceLog.endSection("AlphabetBar");
	}

	@Override
	protected final void onMeasure(int widthSpec, int heightSpec) {
		TraceLog.beginSection("AlphabetBar");
		int measuredWidth = this.measureWidth(widthSpec);
		int measuredHeight = this.measureHeight(heightSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
		TraceLog.endSection("AlphabetBar");
	}

	@Override
	protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		TraceLog.beginSection("AlphabetBar");
		// fitText runs first so the paint metrics read below reflect the chosen text size.
		this.fitText(width, height);
		contentWidth = width - getPaddingLeft() - getPaddingRight();
		int contentHeight = height - getPaddingTop() - getPaddingBottom();
		float textHeight = paint.descent() - paint.ascent();
		float minHeight = 0;
		if (hasFixedOffsets) {
			// Without fixed offsets the text fills 95% of a section, so the minimum height is
			// textHeight / 0.95.
			minHeight = fixedStart + fixedEnd + textHeight;
		} else {
			minHeight = textHeight / 0.95f;
		}
		sectionHeight = contentHeight / (float) sectionCount;
		if (Float.compare(sectionHeight, minHeight) < 0) {
			sectionHeight = minHeight;
			// If the sections are too short, each takes minHeight and trailing labels are dropped,
			// e.g. content 300 px with 26 sections gives 11.5 px; with minHeight 15 only 20 labels
			// fit.
			visibleCount = (int) (contentHeight / sectionHeight);
		} else {
			visibleCount = labels.length;
		}
		for (int i = 0; i < visibleCount; i++) {
			// Each label is centered in the content width using the widths that fitText measured.
			labelX[i] = getPaddingLeft() + (contentWidth - textWidths[i]) / 2.0f;
		}
		labelY = getPaddingTop();
		if (hasFixedOffsets) {
			// Centers the text between the offsets; ascent is negative, so subtracting it moves
			// from the top of the text down to the baseline.
			labelY += fixedStart + (sectionHeight - fixedStart - fixedEnd - textHeight) / 2.0f - paint.ascent();
		} else {
			labelY += (sectionHeight - textHeight) / 2.0f - paint.ascent();
		}
		TraceLog.endSection("AlphabetBar");
	}

	private void initialize(Context context) {

		labels = context.getResources().getStringArray(R.array.spb_arrays_contacts_list_scroll_bar_characters_txt);

		if (labels == null) {
			// The constructor fails at once if the resource gives no labels, no labels at all, or
			// more than the 64 bits the selection mask can hold.
			throw new NullPointerException("spb_arrays_contacts_list_scroll_bar_characters_txt");
		}

		sectionCount = labels.length;

		if (sectionCount == 0) {
			throw new IllegalArgumentException("the number of sections is zero.");
		}

		// selection is kept as bits of a long
		if (sectionCount > 64) {
			throw new IllegalArgumentException("the number of sections is too much.");
		}

		longestIndex = 0;
		String label = labels[0];
		for (int i = 1; i < sectionCount; i++) {
			// The longest label is chosen by character count, not by drawn width.
			if (labels[i].length() > label.length()) {
				longestIndex = i;
				label = labels[i];
			}
		}
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textWidths = new float[sectionCount];
		textScaleX = new float[sectionCount];
		Arrays.fill(textScaleX, 1.0f);
		labelX = new float[sectionCount];
		// Goes to the superclass directly because the overridden setOnTouchListener only stores an
		// outside listener.
		super.setOnTouchListener(this);

	}

	private int measureWidth(int widthMeasureSpec) {
		TraceLog.beginSection("AlphabetBar");
		int requestWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int requestMode = View.MeasureSpec.getMode(widthMeasureSpec);

		int resultWidth = 0;

		// Measured size is used only with a positive text size and no EXACTLY request; UNSPECIFIED
		// is not capped.
		if (requestMode == MeasureSpec.EXACTLY || textSize <= 0) {
			resultWidth = requestWidth;
		} else {
			// The + 1 covers rounding down the measured width.
			resultWidth = (int) paint.measureText(labels[longestIndex]) + 1 + getPaddingLeft() + getPaddingRight();

			if (requestMode == MeasureSpec.AT_MOST) {
				resultWidth = Math.min(resultWidth, requestWidth);
			}
		}
		TraceLog.endSection("AlphabetBar");
		return resultWidth;
	}

	private int measureHeight(int heightMeasureSpec) {
		TraceLog.beginSection("AlphabetBar");
		int requestHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		int requestMode = View.MeasureSpec.getMode(heightMeasureSpec);

		int resultHeight = 0;

		if (requestMode == MeasureSpec.EXACTLY || textSize <= 0) {
			resultHeight = requestHeight;
		} else {
			int testHeight = 0;
			if (hasFixedOffsets) {
				testHeight = (int) (paint.descent() - paint.ascent()) + 1 + fixedStart + fixedEnd;
			} else {
				// Per section: text height plus 1, or text height / 0.95 plus 1 without offsets,
				// e.g. a height of 19 gives 21 and 26 sections give 546 before padding.
				testHeight = (int) ((paint.descent() - paint.ascent()) / 0.95f) + 1;
			}
			testHeight *= sectionCount;
			resultHeight = testHeight + getPaddingTop() + getPaddingBottom();

			if (requestMode == MeasureSpec.AT_MOST) {
				resultHeight = Math.min(resultHeight, requestHeight);
			}
		}
		TraceLog.endSection("AlphabetBar");
		return resultHeight;
	}

	private void fitText(int width, int height) {
		// Auto-sizing runs only when no positive text size was set.
		if (textSize <= 0) {
			// Largest text height a section allows: the section height minus the offsets, or 95%
			// of it.
			float maxTextHeight = (float) (height - getPaddingTop() - getPaddingBottom()) / sectionCount;
			if (hasFixedOffsets) {
				maxTextHeight -= (float) (fixedStart + fixedEnd);
			} else {
				maxTextHeight *= 0.95f;
			}

			// First guess is one section of the full view height, padding included.
			float testTextSize = (height / (float) sectionCount);

			paint.setTextSize(testTextSize);

			float textHeight = paint.descent() - paint.ascent();
			if (textHeight > maxTextHeight) {
				// Scales down in proportion first, then steps down by 0.3 until the height fits or
				// the size reaches 0.
				testTextSize = testTextSize * maxTextHeight / textHeight;
				while (testTextSize > 0) {
					paint.setTextSize(testTextSize);
					textHeight = paint.descent() - paint.ascent();
					if (textHeight <= maxTextHeight) {
						break;
					}
					testTextSize -= 0.3f;

				}
			}
		}

		// Fills textWidths with the previous scales; the loop below measures them again.
		this.measureLabels(textWidths);

		float maxLabelWidth = width - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < sectionCount; i++) {
			if (labels[i].length() <= 1) {
				textScaleX[i] = 1.0f;
			} else {
				// Longer labels start narrower, e.g. 3 characters gives 0.7, and 8 characters
				// gives 0.2, raised to the 0.3 floor.
				textScaleX[i] = 1.0f - labels[i].length() * 0.1f;
				if (textScaleX[i] < 0.3f) {
					textScaleX[i] = 0.3f;
				}
			}
			paint.setTextScaleX(textScaleX[i]);
			textWidths[i] = paint.measureText(labels[i]);
			// Shrinking starts only above 95% of the available width, then goes in steps of 0.05
			// until the width fits the full width or the scale reaches 0.3.
			if (Float.compare(textWidths[i], maxLabelWidth * 0.95f) > 0) {
				while (true) {
					textScaleX[i] -= 0.05f;
					if (Float.compare(textScaleX[i], 0.3f) < 0) {
						textScaleX[i] = 0.3f;
						paint.setTextScaleX(textScaleX[i]);
						textWidths[i] = paint.measureText(labels[i]);
						break;
					}
					paint.setTextScaleX(textScaleX[i]);
					textWidths[i] = paint.measureText(labels[i]);
					if (Float.compare(textWidths[i], maxLabelWidth) <= 0) {
						break;
					}
				}
			}
		}

	}

	/**
	 * Uses each label's current horizontal scale, since paint scale changes the measured width.
	 */
	private void measureLabels(float[] dest) {
		for (int i = 0; i < labels.length; i++) {
			paint.setTextScaleX(textScaleX[i]);
			dest[i] = paint.measureText(labels[i]);
		}
	}
}
