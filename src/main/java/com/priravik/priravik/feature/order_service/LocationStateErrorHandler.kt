/*
 * Swallows errors of a LocationState flow because invoke drops the throwable and emits nothing to
 * the collector.
 */
package com.priravik.priravik.feature.order_service

import kotlinx.coroutines.flow.FlowCollector
import app.settings.LocationState

class LocationStateErrorHandler : suspend (FlowCollector<LocationState>, Throwable) -> Unit {

    // Errors of the flow are ignored.
    override suspend fun invoke(collector: FlowCollector<LocationState>, e: Throwable) {

    }
}
