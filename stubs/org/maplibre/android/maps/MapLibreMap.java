// Stand-in for MapLibre's MapLibreMap: keeps the camera, style and listeners in memory. Camera changes apply at once (no animation); rendered-feature queries hit the GeoJSON sources' features by their projected geometry.
package org.maplibre.android.maps;

import android.graphics.PointF;
import android.graphics.RectF;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.gestures.MoveGestureDetector;
import org.maplibre.android.location.LocationComponent;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.Geometry;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.MultiPoint;
import org.maplibre.geojson.Point;
import org.maplibre.geojson.Polygon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MapLibreMap {
    // Half the side of the square that a point query covers, in dp
    private static final float TOUCH_RADIUS_DP = 16f;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection;
    private final LocationComponent locationComponent = new LocationComponent();
    private final List<OnMoveListener> moveListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraMoveListener> cameraMoveListeners = new CopyOnWriteArrayList<>();
    private CameraPosition camera = CameraPosition.DEFAULT;
    private double minZoom = 0;
    private double maxZoom = 22;
    private Style style;

    MapLibreMap(MapView view) {
        this.view = view;
        this.projection = new Projection(this, view);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    /** The style once loaded, else null. */
    public Style getStyle() {
        return style;
    }

    public void setStyle(String url, Style.OnStyleLoaded callback) {
        // The stand-in fetches nothing: a style from a URL has no layers.
        loadStyle(new Style(new Style.Builder()), callback);
    }

    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        loadStyle(new Style(builder), callback);
    }

    private void loadStyle(Style loaded, Style.OnStyleLoaded callback) {
        if (view.isDestroyed()) return;
        style = loaded;
        view.invalidate();
        if (callback != null) callback.onStyleLoaded(loaded);
        view.onMapLoaded();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        setCamera(cameraPosition);
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
        setCamera(camera);
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
        setCamera(camera);
    }

    public double getMinZoomLevel() {
        return minZoom;
    }

    public double getMaxZoomLevel() {
        return maxZoom;
    }

    public final void moveCamera(CameraUpdate update) {
        moveCamera(update, null);
    }

    public final void moveCamera(CameraUpdate update, CancelableCallback callback) {
        applyCamera(update, callback);
    }

    public final void easeCamera(CameraUpdate update) {
        applyCamera(update, null);
    }

    public final void easeCamera(CameraUpdate update, int durationMs) {
        applyCamera(update, null);
    }

    public final void easeCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        applyCamera(update, callback);
    }

    public final void animateCamera(CameraUpdate update, int durationMs) {
        applyCamera(update, null);
    }

    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        applyCamera(update, callback);
    }

    /**
     * The camera that shows the bounds inside the view less the padding (left, top, right,
     * bottom), at the highest zoom that fits them, or null before the view has a size.
     */
    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding) {
        double width = view.getWidth() - padding[0] - padding[2];
        double height = view.getHeight() - padding[1] - padding[3];
        if (width <= 0 || height <= 0) return null;
        LatLng northWest = bounds.getNorthWest();
        LatLng southEast = bounds.getSouthEast();
        double west = Projection.mercatorX(northWest.getLongitude());
        double east = Projection.mercatorX(southEast.getLongitude());
        double north = Projection.mercatorY(northWest.getLatitude());
        double south = Projection.mercatorY(southEast.getLatitude());
        double world0 = projection.worldSize(0);
        double scale = Math.min(width / Math.max((east - west) * world0, 1e-9), height / Math.max((south - north) * world0, 1e-9));
        double zoom = clampZoom(Math.log(scale) / Math.log(2));
        double world = projection.worldSize(zoom);
        // The camera's own padding shifts its target; the bounds' center lands in the middle of the
        // requested padding instead.
        double[] cameraPadding = camera.padding != null ? camera.padding : new double[4];
        double shiftX = ((padding[2] - padding[0]) - (cameraPadding[2] - cameraPadding[0])) / 2.0 / world;
        double shiftY = ((padding[3] - padding[1]) - (cameraPadding[3] - cameraPadding[1])) / 2.0 / world;
        LatLng target = new LatLng(
                Projection.latitudeOf((north + south) / 2 + shiftY),
                Projection.longitudeOf((west + east) / 2 + shiftX));
        return new CameraPosition.Builder(camera).target(target).zoom(zoom).build();
    }

    public void addOnMoveListener(OnMoveListener listener) {
        moveListeners.add(listener);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void addOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListeners.add(listener);
    }

    public List<Feature> queryRenderedFeatures(PointF coordinates, String... layerIds) {
        float radius = TOUCH_RADIUS_DP * view.getResources().getDisplayMetrics().density;
        return queryRenderedFeatures(
                new RectF(coordinates.x - radius, coordinates.y - radius, coordinates.x + radius, coordinates.y + radius),
                layerIds);
    }

    /** Features of the visible layers (all, or those named) that lie in the box, top layer first. */
    public List<Feature> queryRenderedFeatures(RectF coordinates, String... layerIds) {
        List<Feature> found = new ArrayList<>();
        Style current = style;
        if (current == null) return found;
        Set<String> wanted = layerIds.length > 0 ? new HashSet<>(Arrays.asList(layerIds)) : null;
        List<Layer> layers = current.getLayers();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (wanted != null && !wanted.contains(layer.getId())) continue;
            if ("none".equals(layer.getVisibility().value)) continue;
            if (camera.zoom < layer.getMinZoom() || camera.zoom >= layer.getMaxZoom()) continue;
            Source source = current.getSource(layer.getSourceId());
            if (!(source instanceof GeoJsonSource)) continue;
            for (Feature feature : ((GeoJsonSource) source).querySourceFeatures(null)) {
                if (hits(feature.geometry(), coordinates)) found.add(feature);
            }
        }
        return found;
    }

    private boolean hits(Geometry geometry, RectF box) {
        if (geometry instanceof Point) {
            return contains(box, (Point) geometry);
        }
        List<Point> points;
        if (geometry instanceof LineString) {
            points = ((LineString) geometry).coordinates();
        } else if (geometry instanceof MultiPoint) {
            points = ((MultiPoint) geometry).coordinates();
        } else if (geometry instanceof Polygon) {
            List<List<Point>> rings = ((Polygon) geometry).coordinates();
            if (rings.isEmpty()) return false;
            points = rings.get(0);
            if (inside(points, box.centerX(), box.centerY())) return true;
        } else {
            return false;
        }
        for (Point point : points) {
            if (contains(box, point)) return true;
        }
        return false;
    }

    private boolean contains(RectF box, Point point) {
        PointF screen = projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
        return box.contains(screen.x, screen.y);
    }

    /** Whether the screen point lies inside the ring (even-odd rule). */
    private boolean inside(List<Point> ring, float x, float y) {
        boolean in = false;
        PointF previous = null;
        for (Point point : ring) {
            PointF current = projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
            if (previous != null && (current.y > y) != (previous.y > y)
                    && x < (previous.x - current.x) * (y - current.y) / (previous.y - current.y) + current.x) {
                in = !in;
            }
            previous = current;
        }
        return in;
    }

    private void applyCamera(CameraUpdate update, CancelableCallback callback) {
        CameraPosition position = update.getCameraPosition(this);
        if (position != null) {
            setCamera(position);
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    private void setCamera(CameraPosition position) {
        camera = new CameraPosition(position.target, clampZoom(position.zoom), position.tilt, position.bearing, position.padding);
        for (OnCameraMoveListener listener : cameraMoveListeners) {
            listener.onCameraMove();
        }
        view.invalidate();
    }

    private double clampZoom(double zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    void onMoveBegin(MoveGestureDetector detector) {
        for (OnMoveListener listener : moveListeners) {
            listener.onMoveBegin(detector);
        }
    }

    /** The map follows the finger: the camera target moves by the distance the finger scrolled. */
    void onMove(MoveGestureDetector detector, float distanceX, float distanceY) {
        PointF center = projection.center(camera);
        LatLng target = projection.fromScreenLocation(new PointF(center.x + distanceX, center.y + distanceY));
        setCamera(new CameraPosition.Builder(camera).target(target).build());
        for (OnMoveListener listener : moveListeners) {
            listener.onMove(detector);
        }
    }

    void onMoveEnd(MoveGestureDetector detector) {
        for (OnMoveListener listener : moveListeners) {
            listener.onMoveEnd(detector);
        }
    }

    void onTap(PointF point) {
        LatLng location = projection.fromScreenLocation(point);
        for (OnMapClickListener listener : mapClickListeners) {
            if (listener.onMapClick(location)) return;
        }
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    public interface OnMoveListener {
        void onMoveBegin(MoveGestureDetector detector);

        void onMove(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }
}
