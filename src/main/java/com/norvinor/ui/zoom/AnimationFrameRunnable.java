package com.norvinor.ui.zoom;

import android.os.SystemClock;

/**
 * One fling frame: advances both springs, copies their positions into the zoom state, and reposts
 * itself until both axes settle.
 */
class AnimationFrameRunnable implements Runnable {
    
    final ZoomController controller;
    
    AnimationFrameRunnable(ZoomController controller) {
      this.controller = controller;
    }
    
      @Override
      // Called each frame by handler
      public void run() {
          // Update controller and currently drawn image
          controller.animating = true;
          long now = SystemClock.uptimeMillis();
          
          //Update scrollers
          controller.xScroller.update(now);
          controller.yScroller.update(now);         
  
          // If position isn't settled yet, animate scrollers
          boolean xSettled = controller.xScroller.isSettled(0.004f, 0.01f);
          boolean ySettled = controller.yScroller.isSettled(0.004f, 0.01f);
          boolean positionSettled = xSettled && ySettled;
  
          // Update zoom state
          controller.zoomState.setOffsetX(controller.xScroller.getPosition());
          controller.zoomState.setOffsetY(controller.yScroller.getPosition());
  
          // If needed, post another frame for animation
          if (!positionSettled) {
      // Aims for one frame every 41 ms by subtracting this frame's work time. A negative delay
      // makes the handler run it as soon as possible.
      long animationTime = SystemClock.uptimeMillis() - now;
      controller.handler.postDelayed(controller.frameRunnable, 41 - animationTime);
          } else {
              controller.animating = false;
          }
  
          // Update zoom state
          controller.zoomState.notifyObservers();
      }
  }
