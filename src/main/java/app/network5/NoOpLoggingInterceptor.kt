/*
 * Implements LoggingInterceptor with every log hook doing nothing, so requests pass through the
 * interceptor chain with no logging at all.
 */
package app.network5

import app.http.LoggingInterceptor
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

class NoOpLoggingInterceptor @Inject constructor(
) : LoggingInterceptor {

    override fun logRequest(text: String, tag: String) = Unit

    override fun logResponse(response: Response, tag: String) = Unit

    override fun logFailure(t: Throwable, tag: String) = Unit

    /**
     * Proceeds with the unmodified request and returns the downstream response as is.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }

    override fun logMessage(text: String, tag: String) = Unit
}
