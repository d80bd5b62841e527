/*
 * A flow that forwards upstream trip data through FilteringCollector, which drops some values.
 */
package com.priravik.priravik.feature.trip

import app.trip.HandleTripData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredFlow(
    private val upstream: Flow<HandleTripData>,
) : Flow<HandleTripData> {
    override suspend fun collect(collector: FlowCollector<HandleTripData>) {
        // Each collect call subscribes to upstream again with a fresh filter.
        upstream.collect(FilteringCollector(collector))
    }
}
