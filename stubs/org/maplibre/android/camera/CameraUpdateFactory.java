// Stand-in for MapLibre's CameraUpdateFactory: the camera updates the map code asks for.
package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLng(LatLng latLng) {
        return map -> new CameraPosition.Builder(map.getCameraPosition()).target(latLng).build();
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return map -> new CameraPosition.Builder(map.getCameraPosition()).target(latLng).zoom(zoom).build();
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        return map -> map.getCameraForLatLngBounds(bounds, new int[]{paddingLeft, paddingTop, paddingRight, paddingBottom});
    }

    public static CameraUpdate zoomBy(double amount) {
        return map -> {
            CameraPosition current = map.getCameraPosition();
            return new CameraPosition.Builder(current).zoom(current.zoom + amount).build();
        };
    }

    public static CameraUpdate paddingTo(double[] padding) {
        double[] copy = padding.clone();
        return map -> new CameraPosition.Builder(map.getCameraPosition()).padding(copy).build();
    }
}
