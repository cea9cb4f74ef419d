/*
 * Image view that shades its top part with a shadow-coloured rectangle that shrinks as progress
 * rises, revealing the image from the bottom up. Before any setProgress call nothing is shaded.
 */
package com.norvinor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvinor.R;

public class ProgressImageView extends ImageView {
    private Paint paint;
    private int progress;
    
    public ProgressImageView(Context context) {
        this(context, null);
        init();
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(getContext().getResources().getColor(R.color.shadowBackground));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setProgress(int value) {
        if (value < 0) {
            value = 0;
        }
        // Input is clamped to 0..100 and its complement stored: value 30 stores 70, so a
        // 200-pixel-tall view is shaded over its top 140 pixels; value 150 stores 0.
        progress = 100 - (value > 100 ? 100 : value);
        invalidate();
    }
    
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }
    
    @Override    
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);   
        // Drawn after the image so the shade lies on top of it.
        canvas.drawRect(0, 0, getWidth(), (progress * getHeight()) / 100, paint);
    }    
}
