/*
 * Times each OkHttp call with a Firebase Performance HTTP metric keyed by the full URL and method.
 * It records the request size, the response code, the content type and, when known, the response
 * size.
 */
package app.network6

import app.logging.logErrorWithThrowable
import javax.inject.Inject
import com.google.firebase.perf.FirebasePerformance as MetricsRegistry
import okhttp3.Interceptor
import okhttp3.Response

class MetricsInterceptor @Inject constructor() : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val path = originalRequest.url.toString()

        // If the registry cannot be obtained, the metric is null and every later metric call is
        // skipped, so the request still goes through.
        val networkMetrics = runCatching {
            MetricsRegistry.getInstance().newHttpMetric(path, originalRequest.method)
        }.getOrNull()

        // A request without a body reports a size of 0.
        networkMetrics?.setRequestPayloadSize(originalRequest.body?.contentLength() ?: 0)
        networkMetrics?.start()

        val response = chain.proceed(originalRequest)
        try {
            networkMetrics?.setHttpResponseCode(response.code)
            response.body?.let { body ->
                val mediaType = body.contentType()
                // Unknown length: leave the payload size unset rather than reading the body
                val contentLength: Long? = body.contentLength().takeIf { it >= 0 }

                networkMetrics?.setResponseContentType(mediaType?.toString().orEmpty())
                contentLength?.let { networkMetrics?.setResponsePayloadSize(it) }
            }
        } catch (e: Throwable) {
            logErrorWithThrowable(e)
        } finally {
            networkMetrics?.stop()
        }

        return response
    }
}
