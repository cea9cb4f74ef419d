/*
 * Reads the display metrics of the context's resources and returns their pixel width and height.
 */
package com.norvinor.ui;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static ScreenSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
    }
}
