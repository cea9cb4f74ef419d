/*
 * Advances a scroll motion one step at a time with a damped spring: while overscrollDistance() is
 * nonzero it pulls back with stiffness and damping, otherwise plain drag slows the velocity.
 */
package com.norvinor.ui.zoom;

public class SpringAnimation extends MotionScroller {

    private float drag;
    private float stiffness;
    private float damping;

    public void setDrag(float drag) {
        this.drag = drag;
    }

    public void setSpring(float stiffness, float dampingRatio) {
        this.stiffness = stiffness;
        // 2·ζ·√k is the damping for unit mass, so a ratio of 1 gives critical damping.
        damping = 2f * dampingRatio * (float) Math.sqrt(stiffness);
    }

    private float computeAcceleration() {
        float disp = overscrollDistance();
        return disp != 0f
                ? disp * stiffness - damping * velocity
                : -drag * velocity;
    }

    @Override
    protected void step(int deltaMs) {
        // E.g. 16 ms gives dt = 0.016 s.
        float dt = deltaMs / 1000f;
        // Acceleration is taken before moving, so position uses the old velocity (explicit Euler).
        float acc = computeAcceleration();
        position += velocity * dt;
        velocity += acc * dt;
    }
}
