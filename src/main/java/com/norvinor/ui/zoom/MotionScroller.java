package com.norvinor.ui.zoom;

/**
 * Scroller, used by {@link ZoomController}
 */
public abstract class MotionScroller {
    // Scroller data
    protected float velocity;
    protected float position;
    /**
     * Without setMin and setMax the range is effectively unbounded, and overscrollDistance stays
     * 0.
     */
    protected float max = Float.MAX_VALUE;
    protected float min = -Float.MAX_VALUE;

    // Variables helping integrate
    protected long lastTime = 0;

    /**
     * Let scroller know that user started new scroll session
     * @param startPosition starting position for scroller
     * @param startVelocity starting velocity for scroller
     * @param startTime scrolling start time in millis
     */
    public void start(float startPosition, float startVelocity, long startTime) {
        // Keeps the previous min and max. Bounds must be set separately.
        velocity = startVelocity;
        position = startPosition;
        lastTime = startTime;
    }

    /**
     * Get current scroller position (or offset)
     * @return current scroller position or offset
     */
    public float getPosition() {
        return position;
    }

    /**
     *
     * @param velocityThreshold velocity threshold: if current velocity is below this, scroller can be stopped
     * @param positionThreshold position threshold: if position is off-range less than this, scroller can be stopped
     * @return true if scroller can stop animation
     *
     */
    public boolean isSettled(float velocityThreshold, float positionThreshold) {
        boolean velocityConstraint = Math.abs(velocity) < velocityThreshold;
        // A position may overrun a bound by less than positionThreshold and still count as
        // settled, e.g. max 0.75 with threshold 0.01 accepts anything below 0.76.
        boolean positionConstraint = ((position - positionThreshold) < max) && ((position + positionThreshold) > min);
        return velocityConstraint && positionConstraint;
    }

    /**
     * Set maximum offset for this scroller
     * @param max max offset for scroller
     */
    public void setMax(float max) {
        this.max = max;
    }

    /**
     * Set minimum offset for this scroller
     * @param min min offset for scroller
     */
    public void setMin(float min) {
        this.min = min;
    }

    /**
     * Update scroller position and velocity for current time
     * @param now current time in millis
     */
    public void update(long now) {
        // Each step is capped at 50 ms, so a late frame or a long gap since start cannot jump the
        // integration. E.g. 120 ms since the last update steps only 50.
        int dt = (int) (now - lastTime);
        dt = dt > 50 ? 50 : dt;
        step(dt);
        lastTime = now;
    }

    /**
     * Step scroller by time delta since last update
     * @param dt time delta since last update
     */
    protected abstract void step(int dt);

    /**
     * Helper method: find "border violation" of position from max to min interval - find by how much border is overrun
     * @return overscroll distance
     */
    protected float overscrollDistance() {
        // Signed distance back into range: negative above max, positive below min, 0 inside. E.g.
        // position 1.2 with max 1 gives -0.2.
        float overscroll = 0;
        if (position > max) {
            overscroll = max - position;
        } else if (position < min) {
            overscroll = min - position;
        }
        return overscroll;
    }
}
