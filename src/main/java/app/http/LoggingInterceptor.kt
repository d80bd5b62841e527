/*
 * Declares an OkHttp interceptor contract that also logs requests, responses with body text,
 * failures and tagged messages.
 */
package app.http

import okhttp3.Interceptor
import okhttp3.Response

interface LoggingInterceptor {
    fun logFailure(e: Throwable, msg: String)
    fun logRequest(url: String, method: String)
    fun logResponse(response: Response, body: String)
    fun logMessage(message: String, funTag: String)
    fun intercept(chain: Interceptor.Chain): Response
}
