/*
 * Keeps the most recent TripBase in a state flow that starts as null. emitEvent replaces the
 * value, and an event equal to the current one reaches no collector; get exposes the flow
 * read-only.
 */
package com.priravik.priravik.data

import kotlinx.coroutines.flow.MutableStateFlow
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import com.priravik.priravik.struct.TripBase

class EventSourceImpl @Inject constructor() : EventSource {

    private val events = MutableStateFlow<TripBase?>(null)

    override suspend fun emitEvent(event: TripBase?) {
        events.emit(event)
    }

    override fun get(): StateFlow<TripBase?> = events.asStateFlow()
}
