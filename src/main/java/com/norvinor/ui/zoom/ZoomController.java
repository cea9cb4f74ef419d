package com.norvinor.ui.zoom;

import android.os.Handler;
import android.os.SystemClock;

import java.util.Observable;
import java.util.Observer;

/**
 * Class, responsible for zoom logic
 */
public class ZoomController implements Observer {

  // Zoom state
  private float offsetXMin;
  private float offsetXMax;
  private float offsetYMin;
  private float offsetYMax;
  final ZoomState zoomState = new ZoomState();
  private AspectQuotient aspectQuotient;

  // Animation helpers
  final SpringAnimation xScroller = new SpringAnimation();
  final SpringAnimation yScroller = new SpringAnimation();
  boolean animating = true;
  final Handler handler = new Handler();
  final Runnable frameRunnable = new AnimationFrameRunnable(this);

  /**
   * Constructor
   */
  public ZoomController() {
    // The controller observes its own state, so every notify re-clamps the scale and recomputes
    // the offset bounds.
    zoomState.addObserver(this);

    // Set initial values for scrollers
    float drag = 2;
    xScroller.setDrag(drag);
    yScroller.setDrag(drag);
    xScroller.setSpring(250f, 1f);
    yScroller.setSpring(250f, 1f);
  }

  /**
   * Set aspect quotient for current image and screen dimensions
   * @param quotient
   */
  public void setAspectQuotient(AspectQuotient quotient) {
    // Detaches from the previous quotient so only the current one triggers updates. Passing null
    // throws on addObserver.
    if (aspectQuotient != null) {
      aspectQuotient.deleteObserver(this);
    }
    aspectQuotient = quotient;
    aspectQuotient.addObserver(this);
  }

  // ----------------------- Getters ------------------------

  /**
   * Get {@link ZoomState} of this controller
   */
  public ZoomState getZoomState() {
    return zoomState;
  }

  /**
   * Get minimum offset by X axis
   * @return minimum offset on X axis
   */
  public float getOffsetXMin() {
    return offsetXMin;
  }

  /**
   * Get maximum offset by X axis
   * @return maximum offset on X axis
   */
  public float getOffsetXMax() {
    return offsetXMax;
  }

  // ----------------------- Touch logic ------------------------

  
  /**
   * Called by listener when scroll gesture detected by scroll gesture detector
   * @param dx scroll delta for X
   * @param dy scroll delta for Y
   */
  public void onScroll(float dx, float dy) {        
    // Account aspect quotient when calculating scale
    float aspectQuotient = this.aspectQuotient.getQuotient();
    // Offsets are fractions of the image size, so screen deltas are divided by the scale bound of
    // each axis.
    float offsetScaledX = dx / zoomState.scaleUpBound(aspectQuotient);
    float offsetScaledY = dy / zoomState.scaleDownBound(aspectQuotient);

    // Slow down scrolling beyond the offset bounds
    if ((zoomState.getOffsetX() > offsetXMax && offsetScaledX > 0) 
        || (zoomState.getOffsetX() < offsetXMin && offsetScaledX < 0)) {
      // Beyond a bound and still moving outward, motion is cut to 40% for a rubber-band feel.
      // Moving back inward keeps full speed.
      offsetScaledX *= 0.4f;
    }
    if ((zoomState.getOffsetY() > offsetYMax && offsetScaledY > 0) 
        || (zoomState.getOffsetY() < offsetYMin && offsetScaledY < 0)) {
      offsetScaledY *= 0.4f;
    }
    
    float newOffsetX = zoomState.getOffsetX() + offsetScaledX;
    float newOffsetY = zoomState.getOffsetY() + offsetScaledY;
    zoomState.setOffsetX(newOffsetX);
    if (zoomState.getScale() != zoomState.getMaxScale()) {
      zoomState.setOffsetY(newOffsetY);
    }
  
    zoomState.notifyObservers();
  }

  /**
   * Called by listener when fling gesture is detected, i.e user flinged the screen
   * @param vX horizontal velocity
   * @param vY vertical velocity
   */
  public void onFling(float vX, float vY) {
    // Mark animation as running
    animating = true;

    float aspectQuotient = this.aspectQuotient.getQuotient();

    // Account aspect quotient in velocity too
    vX /= zoomState.scaleUpBound(aspectQuotient);
    vY /= zoomState.scaleDownBound(aspectQuotient);
    
    // Start scrollers
    long now = SystemClock.uptimeMillis();
    // Scrollers start at the current offsets, so a zero-velocity fling just springs the image back
    // inside the bounds.
    xScroller.start(zoomState.getOffsetX(), vX, now);
    yScroller.start(zoomState.getOffsetY(), vY, now);

    // Limit scroll for edges of image
    xScroller.setMin(offsetXMin);
    xScroller.setMax(offsetXMax);
    yScroller.setMin(offsetYMin);
    yScroller.setMax(offsetYMax);

    // Start animation
    handler.post(frameRunnable);
  }

  /**
   * Stop running animations
   */
  public void stopAnimation() {
    // Each frame posts the next one, so removing the pending frame ends the loop.
    handler.removeCallbacks(frameRunnable);
    animating = false;
  }

  // ------------------------- Helpers -------------------------

  private float resistance(float overScale) {
    // Half the fraction by which scale exceeds 1, never below 0. E.g. overScale 2 gives (2 - 1) /
    // 2 * 0.5 = 0.25. It approaches 0.5 as scale grows.
    return Math.max(0f, (overScale - 1f) / overScale * 0.5f);
  }

  /**
   * Make sure, that scale of zoom state fits in bounds, if not - adjust it
   */
  private void clampZoom() {
    // Scale is kept between the max scale and four times it, e.g. max scale 1.5 allows 1.5 to 6.
    if (zoomState.getScale() < zoomState.getMaxScale()) {
      zoomState.setScale(zoomState.getMaxScale());
    } else if (zoomState.getScale() > zoomState.getMaxScale() * 4) {
      zoomState.setScale(zoomState.getMaxScale() * 4);
    }
  }

  /**
   * Make sure, that offsets are set according bounds and scale
   */
  private void updateOffsets() {
    float aspectQuotient = this.aspectQuotient.getQuotient();

    // scaleUp and scaleDown values, corrected for image/view aspect quotient
    float scaleUp = zoomState.scaleUpBound(aspectQuotient);
    float scaleDown = zoomState.scaleDownBound(aspectQuotient);

    // Update offset bounds by X
    switch (zoomState.getHorizontalAlign()) {
    case Left:
      offsetXMin = 0;
      offsetXMax = 2 * resistance(scaleUp);
      break;
    case Center:
      offsetXMin = 0.5f - resistance(scaleUp);
      offsetXMax = 0.5f + resistance(scaleUp);
      break;
    case Right:
      offsetXMin = -2 * resistance(scaleUp);
      offsetXMax = 0;
      break;
    default:
      break;
    }

    // Update offset bounds by Y
    switch (zoomState.getVerticalAlign()) {
    case Top:
      offsetYMin = 0;
      offsetYMax = 2 * resistance(scaleDown);
      break;
    case Center:
      offsetYMin = 0.5f - resistance(scaleDown);
      offsetYMax = 0.5f + resistance(scaleDown);
      break;
    case Bottom:
      offsetYMin = -2 * resistance(scaleDown);
      offsetYMax = 0;
      break;
    default:
      break;
    }
  }

  @Override
  /**
   * Called by zoom state or aspect quotient, when they changed
   */
  public void update(Observable observable, Object data) {
    clampZoom();
    updateOffsets();
  }
}
