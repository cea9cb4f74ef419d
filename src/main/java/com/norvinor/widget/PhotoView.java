/*
 * Image view that, while showing a drawable, clips drawing to a rounded 50dp square and fills that
 * shape with the border colour before the image is drawn on top. Setting a resource id turns the
 * rounding and fill off; setting a drawable turns them back on.
 */
package com.norvinor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvinor.R;

public class PhotoView extends ImageView {
    private Paint paint;
    
    private int radius, width, height;
    private RectF bounds;
    private boolean hasImage;
    private Path path;
    
    public PhotoView(Context context) {
        this(context, null);
        init();
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        path = new Path();
        paint = new Paint();
        paint.setColor(getContext().getResources().getColor(R.color.imageBorder));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(3);
        // At density 2.0 the radius is 8 pixels and the clip square 100 by 100 pixels, whatever
        // the view's actual size.
        float scale = getContext().getResources().getDisplayMetrics().density;
        radius = (int)(4 * scale);
        width = (int)(50 * scale);
        height = (int)(50 * scale);
        bounds = new RectF(0, 0, width, height);
        hasImage = true;
        // Software rendering is used because hardware-accelerated canvases on older Android
        // versions do not support clipping to a path.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        hasImage = false;
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        hasImage = true;
    }
    
    @Override    
    protected void onDraw(Canvas canvas) {    
        canvas.drawColor(0xffffff);
        if (hasImage) {
            path.reset();
            path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        if (hasImage) {
            canvas.drawPath(path, paint);
        }
        super.onDraw(canvas);   
    }    
}
