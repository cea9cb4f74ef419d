/*
 * Checks TileMath's projection: a latitude and longitude at zoom 15 turn into pixels and back
 * within 0.0001 degrees, and pixelsToTile divides pixel coordinates by 256. Near-polar latitudes
 * are clamped to the map's first or last pixel row.
 */
package app.tiles;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TileMathTest {

    @Test
    public void pixelsAndCoordinatesRoundTrip() {
        Point p = TileMath.latLonToPixels(48.8584, 2.2945, 15, null);
        GeoPoint g = TileMath.pixelsToLatLon(p.x, p.y, 15, null);
        assertEquals(48.8584, g.getLatitude(), 0.0001);
        assertEquals(2.2945, g.getLongitude(), 0.0001);
        assertEquals(new Point(p.x / 256, p.y / 256), TileMath.pixelsToTile(p.x, p.y, null));
    }

    @Test
    public void latitudeIsClampedToTheMercatorRange() {
        assertEquals(0, TileMath.latLonToPixels(89.9, 0, 1, null).y);
        // At zoom 1, latitude -89.9 and longitude 180 give the bottom-right corner, so both axes
        // equal the last pixel index, mapSize(1) - 1.
        assertEquals(TileMath.mapSize(1) - 1, TileMath.latLonToPixels(-89.9, 180, 1, null).y);
        assertEquals(TileMath.mapSize(1) - 1, TileMath.latLonToPixels(-89.9, 180, 1, null).x);
    }
}
