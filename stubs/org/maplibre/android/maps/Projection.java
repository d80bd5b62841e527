// Stand-in for MapLibre's Projection: Web Mercator arithmetic between screen points and coordinates for the map's camera (no bearing or tilt), 512 px tiles scaled by the screen density.
package org.maplibre.android.maps;

import android.graphics.PointF;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;

public class Projection {
    static final double TILE_SIZE = 512;
    private static final double MAX_LATITUDE = 85.05112878;
    private static final double EARTH_RADIUS_M = 6378137;

    private final MapLibreMap map;
    private final MapView view;

    Projection(MapLibreMap map, MapView view) {
        this.map = map;
        this.view = view;
    }

    public PointF toScreenLocation(LatLng location) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom);
        PointF center = center(camera);
        float x = (float) (center.x + (mercatorX(location.getLongitude()) - mercatorX(camera.target.getLongitude())) * world);
        float y = (float) (center.y + (mercatorY(location.getLatitude()) - mercatorY(camera.target.getLatitude())) * world);
        return new PointF(x, y);
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom);
        PointF center = center(camera);
        double x = mercatorX(camera.target.getLongitude()) + (point.x - center.x) / world;
        double y = mercatorY(camera.target.getLatitude()) + (point.y - center.y) / world;
        return new LatLng(latitudeOf(y), longitudeOf(x));
    }

    public double getMetersPerPixelAtLatitude(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        return Math.cos(Math.toRadians(lat)) * 2 * Math.PI * EARTH_RADIUS_M / worldSize(map.getCameraPosition().zoom);
    }

    /** Size of the whole world in screen pixels at the zoom. */
    double worldSize(double zoom) {
        return TILE_SIZE * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    /** The screen point of the camera target: the middle of the view inside the padding (left, top, right, bottom). */
    PointF center(CameraPosition camera) {
        double[] padding = camera.padding != null ? camera.padding : new double[4];
        float left = (float) padding[0];
        float top = (float) padding[1];
        float width = view.getWidth() - left - (float) padding[2];
        float height = view.getHeight() - top - (float) padding[3];
        return new PointF(left + width / 2f, top + height / 2f);
    }

    /** Web Mercator x of a longitude, 0 at 180°W to 1 at 180°E. */
    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Web Mercator y of a latitude, 0 at the north edge to 1 at the south edge. */
    static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / Math.PI) / 2;
    }

    static double longitudeOf(double x) {
        return x * 360 - 180;
    }

    static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
