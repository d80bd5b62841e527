// Stand-in for MapLibre's LocationComponentOptions: holds the look of the location puck that the map code sets (the stand-in draws no puck).
package org.maplibre.android.location;

import android.content.Context;

public class LocationComponentOptions {
    final boolean pulseEnabled;
    final boolean enableStaleState;
    final Boolean compassAnimationEnabled;
    final Integer foregroundTintColor;
    final Integer bearingTintColor;

    private LocationComponentOptions(Builder builder) {
        pulseEnabled = builder.pulseEnabled;
        enableStaleState = builder.enableStaleState;
        compassAnimationEnabled = builder.compassAnimationEnabled;
        foregroundTintColor = builder.foregroundTintColor;
        bearingTintColor = builder.bearingTintColor;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private boolean pulseEnabled;
        private boolean enableStaleState = true;
        private Boolean compassAnimationEnabled = true;
        private Integer foregroundTintColor;
        private Integer bearingTintColor;

        Builder() {
        }

        public Builder pulseEnabled(boolean pulseEnabled) {
            this.pulseEnabled = pulseEnabled;
            return this;
        }

        public Builder enableStaleState(boolean enabled) {
            enableStaleState = enabled;
            return this;
        }

        public Builder compassAnimationEnabled(Boolean compassAnimationEnabled) {
            this.compassAnimationEnabled = compassAnimationEnabled;
            return this;
        }

        public Builder foregroundTintColor(Integer color) {
            foregroundTintColor = color;
            return this;
        }

        public Builder bearingTintColor(Integer color) {
            bearingTintColor = color;
            return this;
        }

        public LocationComponentOptions build() {
            return new LocationComponentOptions(this);
        }
    }
}
