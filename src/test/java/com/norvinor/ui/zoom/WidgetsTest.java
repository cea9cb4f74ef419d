/*
 * Checks two image views by drawing them under native graphics and reading pixels and aspect
 * values. The image viewer layout must show a bitmap centred on screen and the flow indicator must
 * fill only the current dot. A turned ZoomImageView must report an aspect quotient that matches
 * its turned bitmap. draw idles the main looper for three seconds so animations finish, then
 * renders the activity to a bitmap.
 */
package com.norvinor.ui.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.norvinor.AppHarness;
import com.norvinor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private Bitmap draw() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return AppHarness.draw(activity);
    }

    @Test
    public void viewerCentresItsImageAndTheIndicatorMarksTheCurrentOne() {
        activity.setContentView(R.layout.p_image_view);
        BigImageViewerView viewer = (BigImageViewerView) activity.findViewById(R.id.gallery);
        CircleFlowIndicator indicator = (CircleFlowIndicator) activity.findViewById(R.id.viewflowindic);
        indicator.setImageCount(3);
        indicator.onSwitched(viewer, 1);
        draw();

        // The image enters from one side and springs back to the middle of the screen.
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        viewer.applyBitmap(red, true);
        Bitmap screen = draw();
        // The image's left edge falls between x 55 and 65 and its top between y 180 and 195, with
        // red at x 160, so the 200 x 100 bitmap ends up centred around that point.
        assertEquals(Color.RED, screen.getPixel(160, 240));
        assertEquals(Color.RED, screen.getPixel(65, 195));
        assertEquals(Color.BLACK, screen.getPixel(55, 240));
        assertEquals(Color.BLACK, screen.getPixel(160, 180));

        // Three dots, the second filled.
        int[] at = new int[2];
        indicator.getLocationInWindow(at);
        float density = activity.getResources().getDisplayMetrics().density;
        // Dots are sampled 4 dp in from the padded corner and 12 dp apart. Only the second one,
        // made current by onSwitched(viewer, 1), must be white.
        int y = at[1] + indicator.getPaddingTop() + (int) (4 * density);
        int first = at[0] + indicator.getPaddingLeft() + (int) (4 * density);
        int step = (int) (12 * density);
        assertNotEquals(Color.WHITE, screen.getPixel(first, y));
        assertEquals(Color.WHITE, screen.getPixel(first + step, y));
        assertNotEquals(Color.WHITE, screen.getPixel(first + 2 * step, y));
    }

    @Test
    public void turnedImageKeepsItsAspectThroughLayout() {
        ZoomImageView view = new ZoomImageView(activity, null);
        view.setZoomState(new ZoomState());
        activity.setContentView(view);
        view.setImage(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.setOrientation(1);
        draw();
        // The turned copy is 100 x 200.
        float viewAspect = view.getWidth() / (float) view.getHeight();
        // The quotient is the image aspect over the view aspect. The turned 100 x 200 copy has
        // aspect 0.5, so in a 320 x 480 view it would be 0.5 / 0.667 = 0.75.
        assertEquals(0.5f / viewAspect, view.getAspectQuotient().getQuotient(), 0.01f);
    }
}
