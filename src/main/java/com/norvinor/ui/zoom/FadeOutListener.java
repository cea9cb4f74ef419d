/*
 * Animation listener that sets its indicator GONE when an animation ends; start and repeat do
 * nothing.
 */
package com.norvinor.ui.zoom;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the indicator once its fade-out animation has run.
 */
class FadeOutListener implements Animation.AnimationListener {
  final CircleFlowIndicator indicator;

  FadeOutListener(CircleFlowIndicator indicator) {
    this.indicator = indicator;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // GONE also frees the layout space until onSwitched sets VISIBLE again.
    indicator.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
