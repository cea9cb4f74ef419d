/*
 * Runnable that showImages posts at once for mode 2; it loads the image at the view's index, read
 * when it runs.
 */
package com.norvinor.ui.zoom;

class ImmediateShowTask implements Runnable {
    
    final BigImageViewerView view;
    private final String[] images;
    
    ImmediateShowTask(BigImageViewerView view, String images[]) {
      this.view = view;
      this.images = images;
    }
    
    @Override
    public void run() {
      view.loadImage(images[view.index], true);
    }
  }
