// Stand-in for MapLibre's LocationComponent: keeps its state and the last forced location; the stand-in shows no puck and moves no camera by it.
package org.maplibre.android.location;

import android.location.Location;

public final class LocationComponent {
    private LocationComponentActivationOptions activationOptions;
    private boolean enabled;
    private int cameraMode;
    private int renderMode;
    private int maxAnimationFps = Integer.MAX_VALUE;
    private Location lastLocation;

    /** Made by MapLibreMap. */
    public LocationComponent() {
    }

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        activationOptions = options;
    }

    public boolean isLocationComponentEnabled() {
        return enabled;
    }

    public void setLocationComponentEnabled(boolean isEnabled) {
        checkActivated();
        enabled = isEnabled;
    }

    public void forceLocationUpdate(Location location) {
        checkActivated();
        lastLocation = location;
    }

    public void setCameraMode(int cameraMode) {
        checkActivated();
        this.cameraMode = cameraMode;
    }

    public void setRenderMode(int renderMode) {
        checkActivated();
        this.renderMode = renderMode;
    }

    public void setMaxAnimationFps(int maxAnimationFps) {
        checkActivated();
        this.maxAnimationFps = maxAnimationFps;
    }

    private void checkActivated() {
        if (activationOptions == null) {
            throw new IllegalStateException("The location component is not activated");
        }
    }
}
