/*
 * Runnable that showImages posts 500 ms late; it loads the image at the view's index, read when it
 * runs.
 */
package com.norvinor.ui.zoom;

class DelayedShowTask implements Runnable {
    
    final BigImageViewerView view;
    private final String[] images;
    
    DelayedShowTask(BigImageViewerView view, String images[]) {
      this.view = view;
      this.images = images;
    }
    
    @Override
    public void run() {
      view.loadImage(images[view.index], true);
    }
  }
