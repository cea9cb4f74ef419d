/*
 * Plays an animated Movie that is decoded from a raw resource or a byte array, or set directly.
 * onMeasure shrinks it uniformly to fit the measure spec without ever enlarging it, and onLayout
 * centres it. onDraw draws the frame for movieTime. While unpaused, each draw first advances
 * movieTime from the uptime clock, then asks for another draw if the view is visible, which keeps
 * the animation running. Pausing freezes movieTime, and unpausing shifts startTime so playback
 * continues from that frame.
 */
package com.norvinor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.norvinor.R;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {

    private Movie movie;
    /**
     * Uptime that corresponds to playback time zero; 0 means not yet started, so the first
     * unpaused draw sets it.
     */
    private long startTime;
    private int movieTime = 0;

    /**
     * Canvas scale factor, at most 1, computed in onMeasure.
     */
    private float scale;
    private int scaledHeight;
    private int scaledWidth;

    /**
     * Centring offsets in view pixels; drawFrame divides them by scale.
     */
    private float offsetX;
    private float offsetY;
    private int movieResId;
    private volatile boolean paused = false;
    private boolean visible = true;
    /**
     * Divisor of elapsed time in updateTime, so it must be nonzero. For example, 2 plays at half
     * speed.
     */
    private int delay = 1;

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context) {
        this(context, null);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifMoviewView, defStyle, R.style.Widget_GifMoviewView);

        // -1 leaves movie null, so the view measures to its suggested minimum.
        movieResId = a.getResourceId(R.styleable.GifMoviewView_gif, -1);
        paused = a.getBoolean(R.styleable.GifMoviewView_paused, false);
        a.recycle();

        if (movieResId != -1) {
            try (InputStream in = getResources().openRawResource(movieResId)) {
                movie = Movie.decodeStream(in);
            } catch (IOException e) {
                // only closing failed; the movie is decoded
            }
        }
    }

    public void setMovieResource(int movieResId) {
        this.movieResId = movieResId;
        // Unlike init, this has no -1 check, so the id must name an existing raw resource.
        try (InputStream in = getResources().openRawResource(this.movieResId)) {
            movie = Movie.decodeStream(in);
        } catch (IOException e) {
            // only closing failed; the movie is decoded
        }
        requestLayout();
    }

    public void setDelayTimes(int delay) {
        this.delay = delay;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        requestLayout();
    }

    public void setMovieData(byte[] movieData) {
        this.movie = Movie.decodeByteArray(movieData, 0, movieData.length);
        requestLayout();
    }

    public Movie getMovie() {
        return movie;
    }

    /**
     * The value holds only while paused, because an unpaused draw recomputes it from startTime.
     */
    public void setMovieTime(int time) {
        movieTime = time;
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Back-dating startTime by movieTime resumes at the frozen frame when delay is 1. For
            // example, pausing at 700 ms sets startTime to now minus 700.
            startTime = SystemClock.uptimeMillis() - movieTime;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            /*
             * Calculate horizontal scaling
             */
            float scaleH = 1f;
            int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec);

            // UNSPECIFIED sets no limit, so that axis keeps the factor 1.
            if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > maximumWidth) {
                    // Factors are shrink ratios above 1. For example, a 400 px wide movie in 200
                    // px gives 2.
                    scaleH = (float) movieWidth / (float) maximumWidth;
                }
            }

            /* 
             * calculate vertical scaling
             */
            float scaleV = 1f;
            int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec);

            if (measureModeHeight != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumHeight) {
                    scaleV = (float) movieHeight / (float) maximumHeight;
                }
            }

            /*
             * calculate overall scale
             */
            scale = 1f / Math.max(scaleH, scaleV);

            scaledWidth = (int) (movieWidth * scale);
            scaledHeight = (int) (movieHeight * scale);
            setMeasuredDimension(scaledWidth, scaledHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centres the scaled movie when layout gives the view more room than it measured.
        offsetX = (getWidth() - scaledWidth) / 2f;
        offsetY = (getHeight() - scaledHeight) / 2f;

        visible = getVisibility() == VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            if (!paused) {
                updateTime();
                drawFrame(canvas);
                // Requesting a redraw from inside onDraw drives the animation loop, which stops
                // while the view is not visible.
                invalidateIfVisible();
            } else {
                drawFrame(canvas);
            }
        }
    }

    private void invalidateIfVisible() {
        if (visible) {
            invalidate();
        }
    }

    private void updateTime() {
        long currentTime = SystemClock.uptimeMillis();
        if (startTime == 0L) {
            startTime = currentTime;
        }
        int duration = movie.duration();
        // A zero duration is treated as 1000 ms so the modulo below never divides by zero.
        if (duration == 0) {
            duration = 1000;
        }
        // Elapsed time is divided by delay, then wrapped into the movie length. For example, 2500
        // ms elapsed with delay 1 and duration 1000 gives 500.
        movieTime = (int) ((currentTime - startTime) / delay % duration);
    }

    private void drawFrame(Canvas canvas) {
        movie.setTime(movieTime);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // Scaling the canvas also scales the draw position, so the offsets are divided by scale to
        // land in view pixels. Restore keeps the scale from reaching later drawing.
        canvas.scale(scale, scale);
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    @Override
    protected void onVisibilityChanged(View v, int visibility) {
        super.onVisibilityChanged(v, visibility);
        // Becoming visible again restarts the redraw loop that invalidateIfVisible stopped.
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }
}
