package com.norvinor.ui.zoom;

import android.view.View;

/**
 * Switch listener, which is notified, when image is switched
 */
public interface SwitchListener {

  /**
   * index is the clamped position in the viewer's array, reported before the new bitmap has
   * loaded.
   */
  void onSwitch(View v, int index);
}
