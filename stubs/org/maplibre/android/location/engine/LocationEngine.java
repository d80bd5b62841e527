// Stand-in for MapLibre's LocationEngine type: the map code only ever passes null, so the stand-in has no engine.
package org.maplibre.android.location.engine;

public interface LocationEngine {
}
