/*
 * Hosts one ZoomImageView that fills the frame and ties a ZoomController and a ZoomTouchListener
 * to it. The controller's ZoomState drives what the view draws, and the view's AspectQuotient
 * feeds the controller's offset bounds. showImages stores the list and index and posts a show task
 * that calls loadImage. The loader's callback later calls applyBitmap, which resets the zoom
 * state, sets the bitmap and starts a settle animation through onFling(0, 0).
 */
package com.norvinor.ui.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.norvinor.activities.MainActivity;

public class BigImageViewerView extends FrameLayout {

  /**
   * Picks the loading path: 2 posts ImmediateShowTask and uses loadCached with ImageLoadCallback;
   * any other value posts DelayedShowTask after 500 ms and uses loadRemote with
   * PlaceholderLoadCallback.
   */
  private int mode;
  
  private ZoomImageView zoomView;
  private ZoomTouchListener touchListener;
  private ZoomController zoomController;
  private SwitchListener switchListener;

  /**
   * Package-visible because ZoomTouchListener and the show tasks read and change images and index;
   * the show tasks index images without a bounds check, so index must stay inside the array.
   */
  String[] images = null;
  int index = 0;
  
  public BigImageViewerView(Context context) {
    super(context);
    init();
  }

  public BigImageViewerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }
  
  public void showImages(String images[], int startIndex, int mode) {
    this.images = images;
    this.mode = mode;
    this.index = startIndex;
    
    if (mode == 2) {
      post(new ImmediateShowTask(this, images));
    }
    else {
      postDelayed(new DelayedShowTask(this, images), 500);
    }
  }

  /**
   * Get current ZoomImageView
   * 
   * @return zoom view
   */
  public ZoomImageView getZoomView() {
    return zoomView;
  }

  private void init() {
    //Create layout params for this layout
    LayoutParams params = new FrameLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    setLayoutParams(params);

    //Create zoom view, set its layout params and add it to layout
    ZoomImageView zoomView = new ZoomImageView(getContext(), null);
    zoomView.setLayoutParams(new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    addView(zoomView);

    //Create zoom controller and touch listener. Tie touch listener to controller and view
    zoomController = new ZoomController();
    touchListener = new ZoomTouchListener(this);
    touchListener.setListener(zoomController);

    this.zoomView = zoomView;
    this.zoomView.setZoomState(zoomController.getZoomState());
    this.zoomView.setOnTouchListener(touchListener);
    // Must come before resetZoom, because notifyObservers reaches the controller's update, whose
    // updateOffsets reads the aspect quotient.
    zoomController.setAspectQuotient(this.zoomView.getAspectQuotient());
    
    resetZoom();
  }

  /**
   * Reset zoom to initial state
   */
  private void resetZoom() {
    zoomController.getZoomState().setHorizontalAlign(HorizontalAlign.Center);
    zoomController.getZoomState().setVerticalAlign(VerticalAlign.Center);
    zoomController.getZoomState().setOffsetX(0);
    zoomController.getZoomState().setOffsetY(0);
    zoomController.getZoomState().setScale(1);
    // Observers are notified once, after every field is set, so the controller clamps and
    // recomputes bounds for the final values only.
    zoomController.getZoomState().notifyObservers();
  }

  /**
   * The getContext cast requires the view to live in a MainActivity. The switch listener is told
   * about the new index right away, before the loader delivers the bitmap.
   */
  boolean loadImage(String uri, boolean fullSize)  {
    
    if (mode == 2) {
      ((MainActivity)getContext()).getMediaLoader().loadCached(uri, 2, new ImageLoadCallback(this, fullSize));
    }
    else {
      ((MainActivity)getContext()).getMediaLoader().loadRemote(uri, 4, new PlaceholderLoadCallback(this, fullSize));
    }
    
    if (switchListener != null) {
      switchListener.onSwitch(this, index);
    }
    
    return true;
  }
  
  /**
   * Called from the load callbacks with the loaded or fallback bitmap.
   */
  void applyBitmap(Bitmap bitmap, boolean fullSize) {
    // Reset zoom controller
    zoomController.stopAnimation();
    zoomController.getZoomState().setScale(1);

    // The start offset lies on opposite sides: -1 for full size, 1 otherwise.
    zoomController.getZoomState().setOffsetX(fullSize ? -1 : 1);
    zoomController.getZoomState().setOffsetY(0.5f);

    // Set bitmap image
    zoomView.setImage(bitmap);

    // Update zoom state
    zoomController.getZoomState().notifyObservers();
    // Restarts the scrollers from these offsets with zero velocity and the current bounds; frames
    // are posted until both scrollers settle within them.
    zoomController.onFling(0, 0);
  }

  /**
   * Set switch listener, which listens for image switches
   * 
   * @param listener
   *          switch listener
   */
  public void setOnSwitchListener(SwitchListener listener) {
    switchListener = listener;
  }
}
