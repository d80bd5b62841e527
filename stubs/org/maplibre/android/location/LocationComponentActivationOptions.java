// Stand-in for MapLibre's LocationComponentActivationOptions: what the location component is activated with.
package org.maplibre.android.location;

import android.content.Context;

import org.maplibre.android.location.engine.LocationEngine;
import org.maplibre.android.maps.Style;

public class LocationComponentActivationOptions {
    final Style style;
    final LocationComponentOptions locationComponentOptions;
    final LocationEngine locationEngine;
    final boolean useDefaultLocationEngine;

    private LocationComponentActivationOptions(Builder builder) {
        style = builder.style;
        locationComponentOptions = builder.locationComponentOptions;
        locationEngine = builder.locationEngine;
        useDefaultLocationEngine = builder.useDefaultLocationEngine;
    }

    public static Builder builder(Context context, Style fullyLoadedMapStyle) {
        return new Builder(fullyLoadedMapStyle);
    }

    public static class Builder {
        private final Style style;
        private LocationComponentOptions locationComponentOptions;
        private LocationEngine locationEngine;
        private boolean useDefaultLocationEngine = true;

        Builder(Style style) {
            this.style = style;
        }

        public Builder locationComponentOptions(LocationComponentOptions options) {
            locationComponentOptions = options;
            return this;
        }

        public Builder useDefaultLocationEngine(boolean useDefaultLocationEngine) {
            this.useDefaultLocationEngine = useDefaultLocationEngine;
            return this;
        }

        public Builder locationEngine(LocationEngine locationEngine) {
            this.locationEngine = locationEngine;
            return this;
        }

        public LocationComponentActivationOptions build() {
            if (style == null) {
                throw new IllegalArgumentException("Style is required");
            }
            return new LocationComponentActivationOptions(this);
        }
    }
}
