/*
 * OkHttp interceptor that adds a generated trace-parent header, built from the lazily fetched
 * inspector, when the request lacks a non-blank one, then forwards the request.
 */
package app.network.interceptor

import app.debug.FieldInspector
import javax.inject.Inject
import app.http2.TraceParentGenerator
import okhttp3.Interceptor
import okhttp3.Response

class DebugHeaderInterceptor @Inject constructor(private val debugManager: dagger.Lazy<FieldInspector>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBuilder = request.newBuilder()

        val tp: String? = request.header(TraceParentGenerator.headerName())
        if (tp.isNullOrBlank()) {
            // Removing first drops any blank value, so only the generated value remains.
            requestBuilder.removeHeader(TraceParentGenerator.headerName())
            // Generation failures are swallowed, so the request proceeds without the header rather
            // than failing.
            kotlin.runCatching {
                requestBuilder.addHeader(
                    TraceParentGenerator.headerName(),
                    TraceParentGenerator.generate(debugManager.get())
                )
            }
        }

        return chain.proceed(requestBuilder.build())
    }
}
