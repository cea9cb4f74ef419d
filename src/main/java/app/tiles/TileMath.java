/*
 * Converts latitude/longitude to Web Mercator pixel coordinates and back, and pixels to tile
 * indices, for a world that is tileSizePixels wide at level 0 and doubles at each level. Every
 * conversion reads the shared static tile size, so setTileSizePixels changes all later results.
 * Callers may pass an existing Point or GeoPoint to be filled in place, or null to get a new one.
 */
package app.tiles;

import android.graphics.Point;

import org.osmdroid.util.GeoPoint;

public final class TileMath {
    protected static int tileSizePixels = 256;

    public static void setTileSizePixels(int tileSize) {
        tileSizePixels = tileSize;
    }

    public static int getTileSizePixels() {
        return tileSizePixels;
    }

    private static double clamp(double x, double min, double max) {
        return Math.min(Math.max(x, min), max);
    }

    public static int mapSize(int levelOfDetail) {
        // With the default 256, level 2 gives 256 << 2 = 1024 pixels.
        return tileSizePixels << levelOfDetail;
    }

    public static Point latLonToPixels(double latitude, double longitude, int levelOfDetail, Point reuse) {
        final Point out = reuse != null ? reuse : new Point();

        // 按照web mercator的方式做

        latitude = clamp(latitude, -85.05112878, 85.05112878);
        longitude = clamp(longitude, -180.0, 180.0);

        // x: -180 ~ 180 转为 0 ~ 1
        double x = (longitude + 180.0) / 360.0;

        // y: -90 ~ 90 转化为0 ~ 1
        double sinLatitude = Math.sin(latitude * Math.PI / 180.0);
        double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);

        final int mapSize = mapSize(levelOfDetail);

        // 转为0 ~ mapSize - 1
        out.x = (int) clamp(x * mapSize + 0.5, 0, mapSize - 1);
        // Adding 0.5 before the int cast rounds to the nearest pixel: lat 0, lon 0 at level 1
        // gives 0.5 * 512 + 0.5 = 256.5, stored as 256.
        out.y = (int) clamp(y * mapSize + 0.5, 0, mapSize - 1);

        return out;
    }

    public static GeoPoint pixelsToLatLon(int pixelX, int pixelY, int levelOfDetail, GeoPoint reuse) {
        final GeoPoint out = reuse != null ? reuse : new GeoPoint(0, 0);

        // reverse from latLonToPixels()

        final double mapSize = mapSize(levelOfDetail);

        double x = (clamp(pixelX, 0, mapSize - 1) / mapSize) - 0.5;
        // No half-pixel offset is applied here, so pixel 256 at level 1 gives x = 0 and y = 0,
        // i.e. latitude 0 and longitude 0.
        double y = 0.5 - (clamp(pixelY, 0, mapSize - 1) / mapSize);

        double latitude =  (90.0 - 360.0 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI);
        double longitude =  360.0 * x;

        out.setLatitudeE6((int)(latitude * 1e6));
        out.setLongitudeE6((int)(longitude * 1e6));

        return out;
    }

    public static Point pixelsToTile(int pixelX, int pixelY, Point reuse) {
        final Point out = reuse != null ? reuse : new Point();

        // Integer division: with 256-pixel tiles, pixel (300, 700) lies in tile (1, 2).
        out.x = pixelX / tileSizePixels;
        out.y = pixelY / tileSizePixels;

        return out;
    }
}
