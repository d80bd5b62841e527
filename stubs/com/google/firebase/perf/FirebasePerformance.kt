// Stand-in for Firebase Performance Monitoring (not served here): hands out HTTP metrics and keeps the
// finished ones in memory instead of sending them to the service.
package com.google.firebase.perf

import com.google.firebase.perf.metrics.HttpMetric

class FirebasePerformance private constructor() {

    private val finished = mutableListOf<HttpMetric>()

    /** The metrics stopped so far, oldest first. */
    val finishedMetrics: List<HttpMetric> get() = synchronized(finished) { finished.toList() }

    fun newHttpMetric(url: String, httpMethod: String): HttpMetric =
        HttpMetric(url, httpMethod) { metric -> synchronized(finished) { finished += metric } }

    companion object {
        private val instance = FirebasePerformance()

        @JvmStatic
        fun getInstance(): FirebasePerformance = instance
    }
}
