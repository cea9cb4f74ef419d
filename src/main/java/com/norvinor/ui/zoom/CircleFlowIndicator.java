/*
 * Draws imageCount circles in one row, using activePaint for currentPosition and inactivePaint for
 * the rest. The constructor takes size, spacing, colours, styles, centring and fade-out time from
 * XML attributes. onSwitched moves the active dot and, through resetTimer, starts or resets a
 * FadeOutTask. animationListener sets the view GONE when an animation it listens to ends.
 */
package com.norvinor.ui.zoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.norvinor.R;

/**
 * A row of dots, one per image, with the current image's dot in the active colour. With a fadeOut
 * time set, the row fades out that many milliseconds after the last switch and shows again on the
 * next one.
 */
public class CircleFlowIndicator extends View {
  /**
   * Values of the activeType and inactiveType attributes; initPaint treats anything other than
   * STYLE_STROKE as fill.
   */
  private static final int STYLE_STROKE = 0;
  private static final int STYLE_FILL = 1;

  private float radius = 4;
  private float spacing = 4;
  private boolean centered = false;
  private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int imageCount = 0;
  private int currentPosition = 0;
  private FadeOutTask timer;

  /**
   * Milliseconds from a switch to the fade-out; 0 keeps the dots shown.
   */
  int fadeOutTime = 0;
  Animation animation;
  final AnimationListener animationListener = new FadeOutListener(this);

  public CircleFlowIndicator(Context context) {
    this(context, null);
  }

  public CircleFlowIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    float density = getResources().getDisplayMetrics().density;
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
    int activeType = a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL);
    // Defaults are opaque white for the active dot and a translucent white for the others.
    int activeColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF);
    int inactiveType = a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE);
    int inactiveColor = a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF);
    radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
    spacing = a.getDimension(R.styleable.CircleFlowIndicator_spacing, 4 * density);
    centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
    fadeOutTime = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
    // The TypedArray must be recycled after reading and not used afterwards.
    a.recycle();
    initPaint(activePaint, activeColor, activeType);
    initPaint(inactivePaint, inactiveColor, inactiveType);
  }

  private void initPaint(Paint paint, int color, int type) {
    paint.setColor(color);
    paint.setStyle(type == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
  }

  public void setImageCount(int count) {
    imageCount = count;
    // requestLayout as well as invalidate, since the measured width depends on the count.
    requestLayout();
    invalidate();
  }

  /**
   * Marks position as the current image, and shows the dots again until the next fade-out.
   */
  public void onSwitched(View view, int position) {
    currentPosition = position;
    setVisibility(View.VISIBLE);
    resetTimer();
    invalidate();
  }

  private void resetTimer() {
    if (fadeOutTime <= 0) {
      return;
    }
    // A running task is reset rather than joined by a second one.
    if (timer == null || !timer.running) {
      timer = new FadeOutTask(this);
      timer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    } else {
      timer.reset();
    }
  }

  private float getDotsWidth() {
    if (imageCount == 0) {
      return 0;
    }
    // n dots of diameter 2r with n - 1 gaps: 3 dots with radius 4 and spacing 4 give 24 + 8 = 32.
    return imageCount * 2 * radius + (imageCount - 1) * spacing;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float left = getPaddingLeft();
    if (centered) {
      // Adds half the free inner width: a 100 px view without padding and 32 px of dots starts at
      // 34.
      left += (getWidth() - getPaddingLeft() - getPaddingRight() - getDotsWidth()) / 2;
    }
    float y = getPaddingTop() + radius;
    for (int i = 0; i < imageCount; i++) {
      // Centre of dot i; with left at 34, dot 1 sits at 34 + 4 + 12 = 50.
      float x = left + radius + i * (2 * radius + spacing);
      canvas.drawCircle(x, y, radius, i == currentPosition ? activePaint : inactivePaint);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The +1 keeps the truncating int cast from cutting off a fractional edge; resolveSize then
    // respects the parent's measure spec.
    int width = (int) (getPaddingLeft() + getPaddingRight() + getDotsWidth() + 1);
    int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
    setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
  }
}
