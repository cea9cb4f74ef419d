package com.norvinor.ui.zoom;

import java.util.Observable;

/**
 * Stores aspect quotient: how much aspect of view and aspect of image differs.
 */
public class AspectQuotient extends Observable {

  // Value zoom should be multiplied by
  private float quotient;

  /**
   * Get scale factor, which should be applied to the zoom value
   * 
   * @return scale quotient
   */
  public float getQuotient() {
    return quotient;
  }

  /**
   * Updates scale factor by view- and image- with/height
   * 
   * @param viewWidth
   *          view width
   * @param viewHeight
   *          view height
   * @param imageWidth
   *          image width
   * @param imageHeight
   *          image height
   */
  public void updateQuotient(float viewWidth, float viewHeight, float imageWidth, float imageHeight) {
    // Find aspect quotient
    float imageAspect = imageWidth / imageHeight;
    float viewAspect = viewWidth / viewHeight;
    // Above 1 the image is relatively wider than the view, e.g. a 400x200 image in a 200x200 view
    // gives 2 / 1 = 2.
    float quotient = imageAspect / viewAspect;

    // Notify observers if value have changed
    if (quotient != this.quotient) {
      this.quotient = quotient;
      setChanged();
    }
  }
}
