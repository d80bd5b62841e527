// Stand-in for MapLibre's CameraUpdate: the camera position that an update gives on a map.
package org.maplibre.android.camera;

import org.maplibre.android.maps.MapLibreMap;

public interface CameraUpdate {
    CameraPosition getCameraPosition(MapLibreMap maplibreMap);
}
