package com.priravik.priravik.feature.trip

import app.trip.HandleTripData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes kept values on in order, on the collecting coroutine, without buffering.
 */
class FilteringCollector(
    private val downstream: FlowCollector<HandleTripData>,
) : FlowCollector<HandleTripData> {
    override suspend fun emit(value: HandleTripData) {
        // Values whose trip has arrive set to -1 are dropped
        if (value.trip.arrive != "-1") {
            downstream.emit(value)
        }
    }
}
