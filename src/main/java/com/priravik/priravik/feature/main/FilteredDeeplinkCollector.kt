/*
 * Passes each emitted string downstream unless it is empty or whitespace only, so " " is dropped.
 */
package com.priravik.priravik.feature.main

import kotlinx.coroutines.flow.FlowCollector

internal class FilteredDeeplinkCollector(private val downstream: FlowCollector<String>) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        if (value.isNotBlank())
            downstream.emit(value)
    }
}
