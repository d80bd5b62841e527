// Stand-in for Firebase Performance Monitoring's HttpMetric: measures one request's time and sizes.
package com.google.firebase.perf.metrics

class HttpMetric internal constructor(
    val url: String,
    val httpMethod: String,
    private val onStop: (HttpMetric) -> Unit,
) {
    private var requestBytes = 0L
    private var responseBytes = 0L
    private var responseCode = 0
    private var contentType = ""
    private var startNanos = -1L
    private var elapsedNanos = -1L

    val requestPayloadSize: Long get() = requestBytes
    val responsePayloadSize: Long get() = responseBytes
    val httpResponseCode: Int get() = responseCode
    val responseContentType: String get() = contentType
    val durationNanos: Long get() = elapsedNanos

    fun setRequestPayloadSize(bytes: Long) { requestBytes = bytes }
    fun setResponsePayloadSize(bytes: Long) { responseBytes = bytes }
    fun setHttpResponseCode(code: Int) { responseCode = code }
    fun setResponseContentType(contentType: String) { this.contentType = contentType }

    fun start() { startNanos = System.nanoTime() }

    fun stop() {
        if (startNanos < 0 || elapsedNanos >= 0) return
        elapsedNanos = System.nanoTime() - startNanos
        onStop(this)
    }
}
