/*
 * Handles a location state flow error by logging the throwable through the collector's logging
 * extension, and no value is emitted.
 */
package com.priravik.priravik.feature.order

import kotlinx.coroutines.flow.FlowCollector
import app.logging.logErrorWithThrowable
import app.settings.LocationState

internal class LocationStateErrorLogger : suspend (FlowCollector<LocationState>, Throwable) -> Unit {

    override suspend operator fun invoke(collector: FlowCollector<LocationState>, cause: Throwable) {
        collector.logErrorWithThrowable(cause)
    }
}
