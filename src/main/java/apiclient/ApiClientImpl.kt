/*
 * Sends a Request2 through a chain of request interceptors, fetches it over the Ktor client with
 * an optional native-client fallback, then passes the response through response interceptors. Both
 * chains are sorted once, on first use, by descending priority. A call retries itself after a
 * one-second pause while the response is unsuccessful and retries remain. Only the last attempt's
 * response goes to the response tracker, and any non-cancellation error becomes Response2.empty.
 */
package apiclient

import javax.inject.Provider
import javax.inject.Inject
import app.analytics.api.DataLoader
import app.analytics.api.TransactionRunner
import app.debug.DebugKey
import app.debug.FieldInspector
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.language.Response2
import app.logging.logDebugWithTag
import app.logging.logErrorWithThrowable
import kotlinx.coroutines.delay
import io.ktor.client.HttpClient
import io.ktor.client.request.prepareRequest
import java.util.concurrent.CancellationException
import nativehttp.NativeHttpClient

class ApiClientImpl @Inject constructor(
    private val debugManager: Provider<FieldInspector>,
    private val httpClient: Provider<HttpClient>,
    private val nativeHttpClient: Provider<NativeHttpClient>,
    private val responseTracker: Provider<ResponseFlowHolder>,
    requestInterceptors: Provider<Set<DataLoader>>,
    responseInterceptors: Provider<Set<TransactionRunner>>
) : RequestExecutor {

    /**
     * Sorted and logged once, on first access; the synchronized lazy lets concurrent first calls
     * share one list.
     */
    private val requestInterceptorsList by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        requestInterceptors.get().sortedWith(RequestInterceptorComparator()).also {
            logDebugWithTag(
                TAG,
                "RequestInterceptor: ${it.joinToString { it.javaClass.simpleName }}"
            )
        }
    }

    private val responseInterceptorsList by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        responseInterceptors.get().sortedWith(ResponseInterceptorComparator()).also {
            logDebugWithTag(
                TAG,
                "ResponseInterceptor: ${it.joinToString { it.javaClass.simpleName }}"
            )
        }
    }

    override suspend fun call(request: Request2, retries: Int): Response2 {
        val result = runCatching {
            // A debug delay is applied only when the configured value is positive; null or zero
            // skips it.
            debugManager.get().fetch(DebugKey.RequestDelay)?.also {
                if (it > 0) delay(it)
            }
            // Each interceptor receives the previous one's output, so order matters: higher
            // priority runs first.
            val processedReq = requestInterceptorsList.fold(request) { req, interceptor -> interceptor.load(req) }
            val rawResponse = getResponse(processedReq)

            // Each transformer may re-send a request through getResponse; its result feeds the
            // next transformer.
            val finalResponse = responseInterceptorsList.fold(rawResponse) { res, transformer ->
                transformer.runWithRetry(res) {
                    getResponse(it)
                }
            }

            // Retrying restarts from the original request, so interceptors run again. With retries
            // = 2 there are at most three attempts. Only the attempt that stops recursing emits.
            if (!finalResponse.isSuccessful && retries > 0) {
                delay(1000)
                call(request, retries - 1)
            } else {
                responseTracker.get().emit(finalResponse)
                finalResponse
            }
        }

        // Cancellation is rethrown so coroutine cancellation still propagates; every other
        // throwable is logged and mapped to Response2.empty.
        return result.onFailure {
            logErrorWithThrowable(it)
            if (it is CancellationException) {
                throw it // Don't swallow the exception
            }
        }.getOrElse { Response2.empty }
    }

    private suspend fun getResponse(request: Request2): Response2 {
        var response = getResponseViaOkHttp(request)
        // The native client is tried only when the first response is unsuccessful and the request
        // opts in; an exception from the first client skips this fallback.
        if (!response.isSuccessful && request.properties.containsKey("NativeNetworkClient")) {
            response = getResponseViaNative(request)
        }
        return response
    }

    private suspend fun getResponseViaNative(request: Request2): Response2 {
        if (request.method is Request2.Method.Get) {
            val response =
                nativeHttpClient.get().get(request.buildUrl(), request.headers)
            return response.toResponseModel(request)
        } else {
            // These fixed JSON headers replace any request headers with the same keys.
            val mutableHeaders = request.headers.toMutableMap()
            mutableHeaders.putAll(
                mapOf(
                    "Content-Type" to "application/json; charset=utf-8",
                    "Accept" to "application/json",
                    "Charset" to "utf-8"
                )
            )
            val response =
                nativeHttpClient.get().post(
                    request.buildUrl(),
                    request.method.name,
                    GsonHelper.toJson(request.body),
                    mutableHeaders
                )
            return response.toResponseModel(request)
        }
    }

    private suspend fun getResponseViaOkHttp(request: Request2): Response2 {
        val response = httpClient.get().prepareRequest(request.toHttpRequestBuilder()).execute()
        return response.toResponse(request)
    }

    class RequestInterceptorComparator : Comparator<DataLoader> {
        override fun compare(lhs: DataLoader, rhs: DataLoader): Int {
            // Arguments are swapped to sort descending: priorities 5 and 1 order 5 first.
            return compareValues(rhs.priority(), lhs.priority())
        }
    }

    class ResponseInterceptorComparator : Comparator<TransactionRunner> {
        override fun compare(lhs: TransactionRunner, rhs: TransactionRunner): Int {
            // Same descending order as the request comparator.
            return compareValues(rhs.priority(), lhs.priority())
        }
    }

    companion object {
        private const val TAG = "ApiClient"
    }
}
