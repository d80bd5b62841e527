// Stand-in for MapLibre's UiSettings: keeps the switches that the map code sets; the stand-in draws no compass, logo or attribution and runs no fling or rotation.
package org.maplibre.android.maps;

public final class UiSettings {
    private boolean attributionEnabled = true;
    private boolean deselectMarkersOnTap = true;
    private boolean flingVelocityAnimationEnabled = true;
    private boolean increaseRotateThresholdWhenScaling = true;
    private boolean increaseScaleThresholdWhenRotating = true;
    private boolean quickZoomGesturesEnabled = true;

    UiSettings() {
    }

    public void setAttributionEnabled(boolean enabled) {
        attributionEnabled = enabled;
    }

    public void setDeselectMarkersOnTap(boolean deselect) {
        deselectMarkersOnTap = deselect;
    }

    public void setFlingVelocityAnimationEnabled(boolean enabled) {
        flingVelocityAnimationEnabled = enabled;
    }

    public void setIncreaseRotateThresholdWhenScaling(boolean increase) {
        increaseRotateThresholdWhenScaling = increase;
    }

    public void setIncreaseScaleThresholdWhenRotating(boolean increase) {
        increaseScaleThresholdWhenRotating = increase;
    }

    public void setQuickZoomGesturesEnabled(boolean enabled) {
        quickZoomGesturesEnabled = enabled;
    }
}
