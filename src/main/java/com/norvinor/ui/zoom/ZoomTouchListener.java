package com.norvinor.ui.zoom;

/**
 * Touch listener for zooming view
 */
final class ZoomTouchListener extends GestureController {
  
  final BigImageViewerView view;

  /**
   * Initialize touch listener
   * @param view viewer whose images are switched
   */
  public ZoomTouchListener(BigImageViewerView view) {
    super(view.getContext());
    this.view = view;
  }

  /**
   * Consume single taps
   * @return always true
   */
  @Override
  public boolean consumesSingleTap() {
      return true;
  }

  /**
   * Show next image
   */
  @Override
  public void nextPage() {
    // Paging past the end reloads the last image instead of going out of range. With an empty
    // array the index becomes -1 and the lookup throws.
    if (view.images != null) {
      view.index++;
      if (view.index >= view.images.length) {
        //Stay on the last image
        view.index = view.images.length - 1;
      }
      view.loadImage(view.images[view.index], true);
    }
  }

  /**
   * Show previous image
   */
  @Override
  public void previousPage() {
    if (view.images != null) {
      view.index--;
      if (view.index < 0) {
      //Stay on the first image
        view.index = 0;
      }
      // Going back passes fullSize false, so the image enters from the opposite side.
      view.loadImage(view.images[view.index], false);
    }
  }
}
