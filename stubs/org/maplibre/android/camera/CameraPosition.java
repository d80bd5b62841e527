// Stand-in for MapLibre's CameraPosition: target, zoom and padding (left, top, right, bottom) of the map's camera; bearing and tilt stay 0.
package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLng;

import java.util.Arrays;

public final class CameraPosition {
    public static final CameraPosition DEFAULT = new CameraPosition(new LatLng(0, 0), 0, 0, 0, new double[]{0, 0, 0, 0});

    public final LatLng target;
    public final double zoom;
    public final double tilt;
    public final double bearing;
    public final double[] padding;

    public CameraPosition(LatLng target, double zoom, double tilt, double bearing, double[] padding) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
        this.padding = padding;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CameraPosition)) return false;
        CameraPosition other = (CameraPosition) o;
        return target.equals(other.target) && zoom == other.zoom && tilt == other.tilt
                && bearing == other.bearing && Arrays.equals(padding, other.padding);
    }

    @Override
    public int hashCode() {
        return target.hashCode() * 31 + Double.hashCode(zoom);
    }

    @Override
    public String toString() {
        return "Target: " + target + ", Zoom:" + zoom + ", Padding:" + Arrays.toString(padding);
    }

    public static final class Builder {
        private LatLng target = DEFAULT.target;
        private double zoom = DEFAULT.zoom;
        private double tilt;
        private double bearing;
        private double[] padding = DEFAULT.padding;

        public Builder() {
        }

        public Builder(CameraPosition previous) {
            if (previous != null) {
                target = previous.target;
                zoom = previous.zoom;
                tilt = previous.tilt;
                bearing = previous.bearing;
                padding = previous.padding;
            }
        }

        public Builder target(LatLng location) {
            target = location;
            return this;
        }

        public Builder zoom(double zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder padding(double[] padding) {
            this.padding = padding;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, bearing, padding);
        }
    }
}
