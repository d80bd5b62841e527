/*
 * OkHttp interceptor that replaces a missing or blank User-Agent, or one containing "okhttp" in
 * any letter case, with the provider's value, then forwards the request.
 */
package app.network.interceptor

import app.http2.UserAgentProvider
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor @Inject constructor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBuilder = request.newBuilder()

        val ua: String? = request.header("User-Agent")
        if (ua.isNullOrBlank() || ua.contains("okhttp", ignoreCase = true)) {
            requestBuilder.removeHeader("User-Agent")
            // If the provider throws, the failure is swallowed, and the request goes out with no
            // User-Agent at all.
            runCatching {
                requestBuilder.addHeader(
                    "User-Agent",
                    UserAgentProvider.userAgent()
                )
            }
        }

        return chain.proceed(requestBuilder.build())
    }
}
