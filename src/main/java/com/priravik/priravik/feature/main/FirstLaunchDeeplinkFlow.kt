/*
 * Wraps an upstream string flow so that collecting it drops blank strings before they reach the
 * caller.
 */
package com.priravik.priravik.feature.main

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FirstLaunchDeeplinkFlow(private val upstream: Flow<String>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(FilteredDeeplinkCollector(collector))
    }
}
