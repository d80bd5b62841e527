package com.priravik.priravik.feature.trip

import app.geo2.MapEvent
import kotlinx.coroutines.flow.first
import app.trip.AnimationStep

/**
 * Coroutine helper for TripActivity.handleMapFocus.
 */
internal suspend fun mapFocusCoroutine(activity: TripActivity, modeStep: AnimationStep) {
    // Waits for the first idle event before moving the camera
    activity.mapView?.getEvents()?.first { it is MapEvent.Idle }
    // The cast throws unless modeStep is a PointStep. With no mapView, nothing waits and nothing
    // moves.
    activity.mapView?.setCenter(
        (modeStep as AnimationStep.Point).location,
        activity.startZoom,
        modeStep.durationMillis
    )
}
