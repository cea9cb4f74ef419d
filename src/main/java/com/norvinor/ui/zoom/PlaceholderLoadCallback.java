/*
 * Hands the loader's result for any mode other than 2 to the viewer. The result is cast to
 * BitmapDrawable; a null result is replaced by the decoded R.drawable.icon_loading resource, and
 * fullSize is passed through.
 */
package com.norvinor.ui.zoom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.norvinor.R;
import com.norvinor.database.LoadTarget;

class PlaceholderLoadCallback  extends LoadTarget {
  
  final BigImageViewerView view;
  private final boolean fullSize;
  
  PlaceholderLoadCallback(BigImageViewerView view, boolean fullSize) {
    this.view = view;
    this.fullSize = fullSize;
  }
  
  @Override
  public void onLoaded(Object image) {
    Bitmap bitmap = image != null ? ((BitmapDrawable) image).getBitmap() : BitmapFactory.decodeResource(
        view.getResources(), R.drawable.icon_loading);
    view.applyBitmap(bitmap, fullSize);
   }
}
