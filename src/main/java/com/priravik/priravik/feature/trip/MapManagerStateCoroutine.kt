/*
 * Reacts to map events on the trip screen. A zoom event refreshes the zoom buttons and redraws the
 * driver positions. When an interaction begins, editing is cancelled, the current driver marker is
 * selected and the bottom sheet collapses. When an interaction ends, the driver state is worked
 * out again. Each branch reads the latest trip data from the controller's flow, and a null value
 * only skips the driver updates. Other events are ignored.
 */
package com.priravik.priravik.feature.trip

import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.geo2.MapEvent
import app.geo2.isNullOrOrigin
import app.map.marker.MapMarkers

/**
 * Coroutine helper for TripActivity.initMapManager.
 */
internal suspend fun mapManagerStateCoroutine(activity: TripActivity, mapEvent: MapEvent) {
    when (mapEvent) {
        is MapEvent.OnZoom -> {
            activity.mapView?.also {
                MapMarkers.updateZoomButtons(
                    it,
                    activity.binding.sheetInclude.zoomIn,
                    activity.binding.sheetInclude.zoomOut
                )
            }
            activity.getTripController().flow.value?.also { data ->
                activity.mapHelper?.updateDrivers(data.driversPositions)
            }
        }

        is MapEvent.OnInteractionBegin -> {
            activity.getTripController().cancelEditJob()
            activity.onMapInteractionBegin()
            val data = activity.getTripController().flow.value
            val driver = data?.currentDriverPosition
            // Here a driver counts as enabled whenever a position exists, whatever its location.
            activity.updateDriverState(driver != null, driver?.categoryCode)
            activity.mapView?.selectMarker("CURRENT_DRIVER")
            val sheetState: Int = BottomSheetBehavior.STATE_COLLAPSED
            activity.bottomSheetBehavior?.state = sheetState
        }

        is MapEvent.OnInteractionEnd -> {
            val data = activity.getTripController().flow.value
            val driver = data?.currentDriverPosition
            // Unlike interaction begin, the driver counts as enabled only when its location is
            // neither null nor origin.
            val driverEnabled = driver != null && !isNullOrOrigin(driver.location)
            activity.updateDriverState(driverEnabled, driver?.categoryCode)
        }

        else -> {}
    }
}
