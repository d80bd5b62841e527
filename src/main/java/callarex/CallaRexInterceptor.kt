/*
 * OkHttp interceptor that times each request and reports analytics events through a
 * NavigationListener. After a response, it sends a RequestInfo event only when the path, minus the
 * service prefix, ends with one of the names read from the apiNamesForTimeTrack parameter as a
 * JSON string list. Any throwable from the rest of the chain sends an sFailedRequest event and is
 * then rethrown. Both report helpers run inside runCatching, so a reporting failure does not
 * change the request outcome.
 */
package callarex

import android.content.Context
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.network4.NetworkManager
import app.parameters.ExtraParameterProvider
import app.phone.AppUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.tools.DeviceInfo
import config.value.valueOrEmpty
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.headersContentLength

internal class CallaRexInterceptor(
    private val context: Context,
    private val getObjectSystemParameterUseCase: ExtraParameterProvider,
    private val networkManager: NetworkManager,
    private val analytics: NavigationListener
) : Interceptor {

    private class ApiNamesTypeToken : TypeToken<List<String>>()

    /**
     * The lookup and JSON parse happen on the first response, and the result is cached, including
     * an empty list.
     */
    private val timeTrackApiNames = lazy(::loadApiNamesForTimeTrack)

    private fun loadApiNamesForTimeTrack(): List<String> {
        /**
         * A missing value or a parse failure yields an empty list, which turns off RequestInfo
         * events. Empty entries are dropped because an empty name would match every path through
         * endsWith.
         */
        return runCatching {
            val data = getObjectSystemParameterUseCase.lookup("apiNamesForTimeTrack").valueOrEmpty()
            Gson().fromJson<List<String>>(data, ApiNamesTypeToken().type)
        }.getOrNull()
            ?.filterNotNull()
            ?.filter { it.isNotEmpty() }
            ?: emptyList()
    }

    // Keeps only the part of the path after the service prefix, if present
    private fun String.stripServicePrefix(): String {
        return runCatching {
            val serviceUrlMarker = "Services/Public.svc/"
            val index = indexOf(serviceUrlMarker)
            // For example, /api/Services/Public.svc/GetUser becomes GetUser, and a path without
            // the marker is returned unchanged.
            if (index >= 0) substring(index + serviceUrlMarker.length) else this
        }.getOrDefault(this)
    }

    private fun getTimeTrackApiNames(): List<String> = timeTrackApiNames.value

    private fun reportFailedRequest(path: String, throwable: Throwable) = runCatching {
        val method = path.stripServicePrefix()
        analytics.onEvent(
            NavigationRoute(
                name = "sFailedRequest",
                params = mapOf(
                    "st_net" to if (networkManager.isConnected()) "1" else "0",
                    "error" to throwable.javaClass.simpleName,
                    "mnc" to DeviceInfo.getMNC(context).toString(),
                    "method" to method,
                    "screen" to AppUtils.getTopActivitySimpleName(context)
                )
            )
        )
    }

    private fun reportRequestInfo(
        path: String,
        httpMethod: String,
        timeMs: Long,
        httpCode: Int,
        contentLength: Long
    ) = runCatching {
        val method = path.stripServicePrefix()
        // The match is case-insensitive, so the tracked name getuser matches the method GetUser.
        val timeTrack = getTimeTrackApiNames().any { method.endsWith(it, ignoreCase = true) }
        if (timeTrack) {
            analytics.onEvent(
                NavigationRoute(
                    name = "RequestInfo",
                    params = mapOf(
                        "name" to method,
                        "method" to httpMethod,
                        "time" to timeMs.toString(),
                        "code" to httpCode.toString(),
                        "cLength" to contentLength.toString()
                    )
                )
            )
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        try {
            // nanoTime is monotonic. Dividing the difference by 1_000_000 truncates to
            // milliseconds, so 250_400_000 ns becomes 250.
            val startTime = System.nanoTime()
            val response: Response = chain.proceed(request)
            val endTime = System.nanoTime()
            // The content length is clamped so that a negative value, such as for a missing
            // header, is reported as 0.
            reportRequestInfo(
                request.url.encodedPath,
                request.method,
                (endTime - startTime) / 1_000_000,
                response.code,
                response.headersContentLength().coerceAtLeast(0L)
            )
            return response
        } catch (t: Throwable) {
            // The catch takes any Throwable, not only IOException, so every failure is reported
            // before being rethrown unchanged.
            reportFailedRequest(request.url.encodedPath, t)
            throw t
        }
    }
}
